/*
 * Maps string keys to region assignments in an unmodifiable map, saved as a codec map; with
 * returns a new index and leaves this one unchanged.
 */
package brasalor.persistence;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

public record StructureRangeIndexData(Map<String, RegionAssignment> assignments) {
    public static final StructureRangeIndexData EMPTY = new StructureRangeIndexData(Map.of());

    public static final Codec<StructureRangeIndexData> CODEC = Codec.unboundedMap(Codec.STRING, RegionAssignment.CODEC)
            .xmap(StructureRangeIndexData::new, StructureRangeIndexData::assignments);

    public StructureRangeIndexData {
        // Map.copyOf makes the map unmodifiable and rejects null keys or values.
        assignments = Map.copyOf(assignments);
    }

    public StructureRangeIndexData with(String key, RegionAssignment value) {
        // The mutable copy lets put replace an existing key's entry, and the constructor then
        // freezes the result again.
        Map<String, RegionAssignment> copy = new LinkedHashMap<>(this.assignments);
        copy.put(key, value);
        return new StructureRangeIndexData(copy);
    }
}
