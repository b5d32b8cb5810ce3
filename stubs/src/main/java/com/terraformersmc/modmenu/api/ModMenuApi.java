// Stand-in for Mod Menu's ModMenuApi, so the mod can run here; not the real interface.
package com.terraformersmc.modmenu.api;
public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
