/*
 * Empty client-to-server signal that asks the server to trigger the repulse ability; it holds no
 * fields, so its type id is all it carries.
 */
package brasalor.network;

import brasalor.BrasaLor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ActivateRepulsePayload() implements CustomPacketPayload {
    public static final ActivateRepulsePayload INSTANCE = new ActivateRepulsePayload();
    public static final Type<ActivateRepulsePayload> TYPE = new Type<>(BrasaLor.id("activate_repulse"));
    /**
     * The unit codec reads and writes no bytes, and decoding always returns the shared INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ActivateRepulsePayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
