/*
 * Registers each custom payload's id and codec with its direction, two clientbound and three
 * serverbound, then installs the server receivers for the three serverbound types. It runs on both
 * sides so client and server share the same types and codecs for these packets.
 */
package brasalor.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class ProgressionNetworking {
    private ProgressionNetworking() {
    }

    public static void initializeCommon() {
        PayloadTypeRegistry.clientboundPlay().register(
                ProgressionHudPayload.TYPE,
                ProgressionHudPayload.CODEC
        );

        // Register map payloads
        PayloadTypeRegistry.clientboundPlay().register(
                ZoneMapChunkPayload.TYPE,
                ZoneMapChunkPayload.CODEC
        );

        PayloadTypeRegistry.serverboundPlay().register(
                RemoveRunePayload.TYPE,
                RemoveRunePayload.CODEC
        );

        PayloadTypeRegistry.serverboundPlay().register(
                ActivateRepulsePayload.TYPE,
                ActivateRepulsePayload.CODEC
        );

        PayloadTypeRegistry.serverboundPlay().register(
                ZoneMapChunkRequestPayload.TYPE,
                ZoneMapChunkRequestPayload.CODEC
        );

        // Each of these three calls registers the handler for one of the serverbound types
        // registered above.
        RuneAnvilNetworking.initializeServer();
        RepulseNetworking.initializeServer();
        ZoneMapNetworking.initializeServer();
    }
}
