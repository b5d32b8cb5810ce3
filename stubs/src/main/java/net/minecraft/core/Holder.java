// Stand-in for Minecraft 26.1's Holder, so the mod can run here; not the real interface.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Reference holders match a tag by asking the tag for their identifier, while the game's
 * references check their own bound tags.
 */
public interface Holder<T> {
    T value();
    Optional<ResourceKey<T>> unwrapKey();
    default boolean is(TagKey<T> tag) {
        return unwrapKey().map(key -> tag.contains(key.identifier())).orElse(false);
    }
    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }
    record Direct<T>(T value) implements Holder<T> {
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }
        public ResourceKey<T> key() {
            return key;
        }
        public T value() {
            return value;
        }
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }
        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
