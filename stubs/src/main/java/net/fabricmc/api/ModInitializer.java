// Stand-in for Fabric Loader's ModInitializer, so the mod can run here; not the real interface.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
