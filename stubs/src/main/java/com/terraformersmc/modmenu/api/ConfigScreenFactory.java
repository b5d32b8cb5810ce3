// Stand-in for Mod Menu's ConfigScreenFactory, so the mod can run here; not the real interface.
package com.terraformersmc.modmenu.api;
import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
