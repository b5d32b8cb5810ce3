/*
 * Answers client requests for a chunk's region band. On the server thread it rejects coordinates
 * more than 96 chunks from the player on either axis, ignores chunks that are not loaded, and
 * otherwise gets the band for that loaded chunk and sends it back with the world map id and
 * dimension id. Nothing is sent for rejected or unloaded chunks, so in those cases the client gets
 * no reply.
 */
package brasalor.network;

import brasalor.BrasaLor;
import brasalor.persistence.WorldAnchorService;
import brasalor.region.RegionBand;
import brasalor.region.RegionLookupService;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ZoneMapNetworking {
    /**
     * The limit applies to each axis separately, so the accepted area is a square of 193 by 193
     * chunks centred on the player's chunk.
     */
    private static final int MAX_REQUEST_DISTANCE_CHUNKS = 96;

    private ZoneMapNetworking() {
    }

    public static void initializeServer() {
        ServerPlayNetworking.registerGlobalReceiver(
                ZoneMapChunkRequestPayload.TYPE,
                (payload, context) -> context.server().execute(() -> handle(payload, context))
        );
    }

    private static void handle(
            ZoneMapChunkRequestPayload payload,
            ServerPlayNetworking.Context context
    ) {
        ServerLevel level = context.player().level();

        // Shifting block coordinates right by 4 divides by 16 rounding toward negative infinity,
        // so block x = -1 maps to chunk -1, not 0.
        int playerChunkX = context.player().blockPosition().getX() >> 4;
        int playerChunkZ = context.player().blockPosition().getZ() >> 4;

        // Example: with the player in chunk 10, a request for chunk 107 differs by 97 and is
        // rejected, while chunk 106 is accepted.
        if (
                Math.abs(payload.chunkX() - playerChunkX) > MAX_REQUEST_DISTANCE_CHUNKS ||
                        Math.abs(payload.chunkZ() - playerChunkZ) > MAX_REQUEST_DISTANCE_CHUNKS
        ) {
            BrasaLor.LOGGER.debug(
                    "Rejected distant progression-map chunk request from {} for {},{}",
                    context.player().getGameProfile().name(),
                    payload.chunkX(),
                    payload.chunkZ()
            );

            return;
        }

        // getChunkNow returns only a chunk that is already loaded and null otherwise, so a request
        // never causes a chunk to be loaded or generated.
        LevelChunk chunk = level.getChunkSource().getChunkNow(
                payload.chunkX(),
                payload.chunkZ()
        );

        if (chunk == null) {
            return;
        }

        // The band is taken from the chunk in the player's own level, so the reply always
        // describes the player's current dimension.
        RegionBand band = RegionLookupService.assignLoadedChunk(level, chunk);
        String worldId = WorldAnchorService.getOrCreateMapId(context.server());
        String dimensionId = level.dimension().identifier().toString();

        ServerPlayNetworking.send(
                context.player(),
                new ZoneMapChunkPayload(
                        worldId,
                        dimensionId,
                        payload.chunkX(),
                        payload.chunkZ(),
                        band.minLevel(),
                        band.maxLevel()
                )
        );
    }
}
