/*
 * Wraps a mob's trait ids, saved as a bare string list; List.copyOf keeps an unmodifiable snapshot
 * of the caller's list.
 */
package brasalor.persistence;

import com.mojang.serialization.Codec;

import java.util.List;

public record MobSpecialTraitData(List<String> traitIds) {
    public static final Codec<MobSpecialTraitData> CODEC = Codec.STRING.listOf()
            .xmap(MobSpecialTraitData::new, MobSpecialTraitData::traitIds);

    public MobSpecialTraitData {
        traitIds = List.copyOf(traitIds);
    }
}
