/*
 * Registers the two client receivers. HUD payloads overwrite ClientProgressionState, and zone map
 * chunk payloads go to ProgressionMapCache, which also takes the payload's world id as the current
 * world.
 */
package brasalor.client;

import brasalor.network.ProgressionHudPayload;
import brasalor.network.ZoneMapChunkPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class ProgressionClientNetworking {
    private ProgressionClientNetworking() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(ProgressionHudPayload.TYPE,
                (payload, context) -> ClientProgressionState.update(payload.playerLevel(), payload.regionMin(),
                        payload.regionMax()));
        ClientPlayNetworking.registerGlobalReceiver(ZoneMapChunkPayload.TYPE,
                (payload, context) -> ProgressionMapCache.acceptAuthoritativeBand(payload));
    }
}
