/*
 * Registers a rebindable key, default V, in a rune-abilities category. At the end of each client
 * tick, it sends one activate-repulse packet to the server for every queued press, but only while
 * a player exists, a connection is open and no screen is shown.
 */
package brasalor.client;

import brasalor.BrasaLor;
import brasalor.network.ActivateRepulsePayload;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;

public final class RepulseClient {
    private static final KeyMapping.Category CATEGORY =
        KeyMapping.Category.register(BrasaLor.id("rune_abilities"));

    private static final KeyMapping ACTIVATE_REPULSE =
        KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.better-progression.activate_repulse",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_V,
            CATEGORY
        ));

    private RepulseClient() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every queued press. Presses made while a screen is open are still
            // consumed, so they are dropped rather than fired later.
            while (ACTIVATE_REPULSE.consumeClick()) {
                if (client.player != null
                    && client.getConnection() != null
                    && client.gui.screen() == null) {
                    ClientPlayNetworking.send(ActivateRepulsePayload.INSTANCE);
                }
            }
        });
    }
}
