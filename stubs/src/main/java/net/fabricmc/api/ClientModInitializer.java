// Stand-in for Fabric Loader's ClientModInitializer, so the mod can run here; not the real interface.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
