/*
 * Server-to-client packet with the player's displayed level and the minimum and maximum level of
 * the region band at the player's position, encoded as three fixed-width ints.
 */
package brasalor.network;

import brasalor.BrasaLor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Record equality over all three ints is what ProgressionHudSyncService uses to skip sending
 * unchanged values.
 */
public record ProgressionHudPayload(
        int playerLevel,
        int regionMin,
        int regionMax
) implements CustomPacketPayload {
    public static final Type<ProgressionHudPayload> TYPE = new Type<>(BrasaLor.id("progression_hud"));
    /**
     * Fields are written and read in this order: playerLevel, regionMin, regionMax; reordering the
     * pairs changes the wire format for both sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ProgressionHudPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,
            ProgressionHudPayload::playerLevel,
            ByteBufCodecs.INT,
            ProgressionHudPayload::regionMin,
            ByteBufCodecs.INT,
            ProgressionHudPayload::regionMax,
            ProgressionHudPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
