// Stand-in for Mod Menu's mod list, so the mod can run here; not the real class.
package com.terraformersmc.modmenu;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import java.util.HashMap;
import java.util.Map;

public final class ModMenu {
    /** The config screen factory of each mod, by mod id, taken from its `modmenu` entrypoints at start. */
    public static final Map<String, ConfigScreenFactory<?>> CONFIG_SCREEN_FACTORIES = new HashMap<>();

    private ModMenu() {
    }
}
