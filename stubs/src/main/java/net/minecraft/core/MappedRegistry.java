// Stand-in for Minecraft 26.1's MappedRegistry, so the mod can run here; not the real class.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * This registry never freezes, so registerValue works at any time, unlike the game's registry,
 * which throws once frozen. A non-null defaultKey makes getKey and getValue act as in the game's
 * defaulted registry.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultKey;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }
    public synchronized Holder.Reference<T> registerValue(ResourceKey<T> valueKey, T value) {
        if (byId.containsKey(valueKey.identifier())) throw new IllegalStateException("Adding duplicate key '" + valueKey + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> holder = new Holder.Reference<>(valueKey, value);
        byId.put(valueKey.identifier(), holder);
        byValue.put(value, holder);
        return holder;
    }
    public synchronized Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().identifier() : defaultKey;
    }
    public synchronized T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        if (holder == null && defaultKey != null) holder = byId.get(defaultKey);
        return holder == null ? null : holder.value();
    }
    public synchronized Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }
    public synchronized boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }
    public synchronized Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }
    public synchronized Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream().toList().stream();
    }
    public synchronized Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).toList().iterator();
    }
}
