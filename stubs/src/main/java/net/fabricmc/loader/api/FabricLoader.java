// Stand-in for Fabric Loader's FabricLoader, so the mod can run here; not the real interface.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Host.INSTANCE;
    }

    Path getConfigDir();

    Path getGameDir();

    boolean isModLoaded(String id);

    class Host implements FabricLoader {
        static final Host INSTANCE = new Host();
        private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

        static {
            // These ids count as loaded until setModLoaded changes them; Fabric Loader instead
            // answers from the mods it actually found.
            LOADED.addAll(Set.of("minecraft", "java", "fabricloader", "fabric-api", "cloth-config", "modmenu"));
        }

        public static void setModLoaded(String id, boolean loaded) {
            if (loaded) LOADED.add(id); else LOADED.remove(id);
        }

        @Override
        public Path getConfigDir() {
            return Path.of(".", "config");
        }

        @Override
        public Path getGameDir() {
            return Path.of(".");
        }

        @Override
        public boolean isModLoaded(String id) {
            return LOADED.contains(id);
        }
    }
}
