// Stand-in for Minecraft 26.1's ResourceKey, so the mod can run here; not the real class.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public class ResourceKey<T> {
    private final Identifier registryName;
    private final Identifier identifier;
    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier identifier) {
        // Builds a new object on each call, where the game interns keys to one shared instance;
        // here equals matches keys by value.
        return new ResourceKey<>(registryKey.identifier, identifier);
    }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier identifier) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), identifier);
    }
    public Identifier identifier() {
        return identifier;
    }
    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> other && registryName.equals(other.registryName) && identifier.equals(other.identifier);
    }
    @Override
    public int hashCode() {
        return 31 * registryName.hashCode() + identifier.hashCode();
    }
    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + identifier + "]";
    }
}
