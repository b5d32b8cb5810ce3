package brasalor.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Hands Mod Menu the config screen factory from BrasaLorConfigScreens.
 */
public final class BrasaLorModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return BrasaLorConfigScreens::create;
    }
}
