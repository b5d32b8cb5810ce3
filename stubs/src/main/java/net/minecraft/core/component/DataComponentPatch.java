// Stand-in for Minecraft 26.1's DataComponentPatch, so the mod can run here; not the real class.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class DataComponentPatch {
    final Map<DataComponentType<?>, Optional<?>> changes;

    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = new LinkedHashMap<>(changes);
    }

    public Map<DataComponentType<?>, Optional<?>> entries() {
        return java.util.Collections.unmodifiableMap(changes);
    }
}
