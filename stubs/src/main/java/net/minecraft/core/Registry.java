// Stand-in for Minecraft 26.1's Registry, so the mod can run here; not the real interface.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * The game's Registry has no registerValue, and its static register casts to a writable registry
 * instead.
 */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    Identifier getKey(T value);
    T getValue(Identifier id);
    Optional<Holder.Reference<T>> get(Identifier id);
    boolean containsKey(Identifier id);
    Holder<T> wrapAsHolder(T value);
    Stream<Holder.Reference<T>> listElements();
    Holder.Reference<T> registerValue(ResourceKey<T> key, T value);
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerValue(key, value);
        return value;
    }
}
