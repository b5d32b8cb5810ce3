package brasalor.client;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;

/**
 * Picks the config screen: the Cloth Config one when that mod is loaded, otherwise the plain one.
 */
public final class BrasaLorConfigScreens {
    private BrasaLorConfigScreens() {
    }

    public static Screen create(Screen parent) {
        // The loaded check runs on every call, so toggling Cloth Config at runtime switches the
        // screen returned next time.
        if (FabricLoader.getInstance().isModLoaded("cloth-config")) {
            return BrasaLorClothConfigScreen.create(parent);
        }
        return new BrasaLorConfigScreen(parent);
    }
}
