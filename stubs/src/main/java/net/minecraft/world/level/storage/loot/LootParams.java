// Stand-in for Minecraft 26.1's LootParams, so the mod can run here; not the real class.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> params) {
        this.level = level;
        this.params = Map.copyOf(params);
    }
    public ServerLevel getLevel() { return level; }
    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) { return (T) params.get(key); }
    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();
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
        // The stand-in's rolls do not read luck.
        public Builder withLuck(float luck) {
            return this;
        }
        /**
         * Nothing checks for required keys here; the game's create takes a parameter set and
         * throws when a required key is missing.
         */
        public LootParams create() {
            return new LootParams(level, params);
        }
    }
}
