/*
 * Holds the ordered list of runes socketed in an item, saved as a plain list of rune entries.
 */
package brasalor.component;

import com.mojang.serialization.Codec;

import java.util.List;

public record RuneSocketsData(List<RuneData> runes) {
    public static final RuneSocketsData EMPTY = new RuneSocketsData(List.of());

    public static final Codec<RuneSocketsData> CODEC = RuneData.CODEC.listOf()
            .xmap(RuneSocketsData::new, RuneSocketsData::runes);

    /**
     * List.copyOf stores an unmodifiable list and rejects null elements.
     */
    public RuneSocketsData {
        runes = List.copyOf(runes);
    }
}
