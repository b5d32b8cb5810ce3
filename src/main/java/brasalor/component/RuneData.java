/*
 * Identifies one rune by id and level; a saved level must lie in 1..255 to decode.
 */
package brasalor.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

public record RuneData(Identifier runeId, int level) {
    public static final Codec<RuneData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("rune_id").forGetter(RuneData::runeId),
            Codec.intRange(1, 255).fieldOf("level").forGetter(RuneData::level)
    ).apply(instance, RuneData::new));

    /**
     * Returns a new record with the same id and the level raised by one.
     */
    public RuneData upgraded() {
        return new RuneData(runeId, level + 1);
    }
}
