// Stand-in for Minecraft 26.1's RegistryAccess, so the mod can run here; not the real interface.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    RegistryAccess HOST = new RegistryAccess() { };
    /**
     * An unknown key gets a new empty registry here, while Minecraft throws.
     */
    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return BuiltInRegistries.registry(key);
    }
}
