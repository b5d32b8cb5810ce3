// Stand-in for Minecraft 26.1's LootParams, so the mod can run here; not the real class.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;
    private final float luck;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> params, float luck) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.luck = luck;
    }
    public ServerLevel getLevel() { return level; }
    public float getLuck() { return luck; }
    public boolean hasParameter(ContextKey<?> key) { return params.containsKey(key); }
    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) { return (T) params.get(key); }
    public <T> T getParameter(ContextKey<T> key) {
        T value = getOptionalParameter(key);
        if (value == null) throw new NoSuchElementException(key.toString());
        return value;
    }
    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();
        private float luck;
        public Builder(ServerLevel level) {
            this.level = level;
        }
        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.put(key, value);
            return this;
        }
        public <T> Builder withOptionalParameter(ContextKey<T> key, T value) {
            if (value == null) params.remove(key);
            else params.put(key, value);
            return this;
        }
        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }
        public LootParams create() {
            return new LootParams(level, params, luck);
        }
    }
}
