/*
 * Installs the server handler for ActivateRepulsePayload; since the packet carries no data, each
 * one received triggers a repulse activation for the player who sent it.
 */
package brasalor.network;

import brasalor.rune.RepulseRuneService;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class RepulseNetworking {
    private RepulseNetworking() {
    }

    public static void initializeServer() {
        ServerPlayNetworking.registerGlobalReceiver(
                ActivateRepulsePayload.TYPE,
                (payload, context) -> context.server().execute(
                        () -> RepulseRuneService.activate(context.player())
                )
        );
    }
}
