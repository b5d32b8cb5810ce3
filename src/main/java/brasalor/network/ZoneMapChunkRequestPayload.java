/*
 * Client-to-server request for the level band of one chunk, given by chunk coordinates only; the
 * server takes the dimension from the level the player is currently in.
 */
package brasalor.network;

import brasalor.BrasaLor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ZoneMapChunkRequestPayload(
        int chunkX,
        int chunkZ
) implements CustomPacketPayload {
    public static final Type<ZoneMapChunkRequestPayload> TYPE =
            new Type<>(BrasaLor.id("zone_map_chunk_request"));

    /**
     * Chunk coordinates arrive as fixed four-byte ints, so any int value can be received;
     * ZoneMapNetworking checks them against the player's position before use.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ZoneMapChunkRequestPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT,
                    ZoneMapChunkRequestPayload::chunkX,
                    ByteBufCodecs.INT,
                    ZoneMapChunkRequestPayload::chunkZ,
                    ZoneMapChunkRequestPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
