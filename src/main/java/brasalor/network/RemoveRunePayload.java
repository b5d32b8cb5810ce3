/*
 * Client-to-server request naming an open container by id and a rune index within it;
 * RuneAnvilNetworking passes both to the removal service, which decides whether to accept it.
 */
package brasalor.network;

import brasalor.BrasaLor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record RemoveRunePayload(
        int containerId,
        int runeIndex
) implements CustomPacketPayload {
    public static final Type<RemoveRunePayload> TYPE = new Type<>(BrasaLor.id("remove_rune"));

    /**
     * Both ints use VAR_INT, so small non-negative values such as container ids and indices take
     * one byte each, while negative values take five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoveRunePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            RemoveRunePayload::containerId,
            ByteBufCodecs.VAR_INT,
            RemoveRunePayload::runeIndex,
            RemoveRunePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
