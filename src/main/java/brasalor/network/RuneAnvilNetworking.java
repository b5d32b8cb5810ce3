/*
 * Receives rune-removal requests on the server, runs RuneAnvilRemovalService.remove on the server
 * thread with the sending player, container id and rune index, and writes a debug line naming the
 * player when removal reports failure.
 */
package brasalor.network;

import brasalor.BrasaLor;
import brasalor.rune.RuneAnvilRemovalService;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class RuneAnvilNetworking {
    private RuneAnvilNetworking() {
    }

    public static void initializeServer() {
        ServerPlayNetworking.registerGlobalReceiver(
                RemoveRunePayload.TYPE,
                (payload, context) -> context.server().execute(() -> {
                    boolean success = RuneAnvilRemovalService.remove(
                            context.player(),
                            payload.containerId(),
                            payload.runeIndex()
                    );

                    // A rejected request gets no reply to the client; the only trace is this debug
                    // message, which appears only when debug logging is on.
                    if (!success) {
                        BrasaLor.LOGGER.debug(
                                "Rejected rune-removal request from {}",
                                context.player().getGameProfile().name()
                        );
                    }
                })
        );
    }
}
