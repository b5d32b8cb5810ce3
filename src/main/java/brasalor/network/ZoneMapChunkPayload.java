/*
 * Server-to-client answer to a zone-map chunk request, giving the world's map id, the dimension
 * id, the chunk coordinates and the level band of that chunk, so the client can file the band
 * under the right world, dimension and chunk.
 */
package brasalor.network;

import brasalor.BrasaLor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ZoneMapChunkPayload(
        String worldId,
        String dimensionId,
        int chunkX,
        int chunkZ,
        int regionMin,
        int regionMax
) implements CustomPacketPayload {
    public static final Type<ZoneMapChunkPayload> TYPE = new Type<>(BrasaLor.id("zone_map_chunk"));

    /**
     * Two UTF-8 strings followed by four fixed-width ints, in this order; the strings are
     * length-prefixed, so the packet size grows with the length of the ids.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ZoneMapChunkPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            ZoneMapChunkPayload::worldId,
            ByteBufCodecs.STRING_UTF8,
            ZoneMapChunkPayload::dimensionId,
            ByteBufCodecs.INT,
            ZoneMapChunkPayload::chunkX,
            ByteBufCodecs.INT,
            ZoneMapChunkPayload::chunkZ,
            ByteBufCodecs.INT,
            ZoneMapChunkPayload::regionMin,
            ByteBufCodecs.INT,
            ZoneMapChunkPayload::regionMax,
            ZoneMapChunkPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
