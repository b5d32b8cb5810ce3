/*
 * Holds a giant projectile's size scale and power multiplier. A codec saves it and a stream codec
 * syncs it over the network, and both build it through the clamping constructor.
 */
package brasalor.persistence;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record GiantProjectileData(
        double sizeScale,
        double powerMultiplier
) {
    public static final Codec<GiantProjectileData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("size_scale").forGetter(GiantProjectileData::sizeScale),
            Codec.DOUBLE.fieldOf("power_multiplier").forGetter(GiantProjectileData::powerMultiplier)
    ).apply(instance, GiantProjectileData::new));

    /**
     * Writes sizeScale and then powerMultiplier as two raw doubles and reads them back in the same
     * order, so both sides must agree on that order.
     */
    public static final StreamCodec<ByteBuf, GiantProjectileData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE,
            GiantProjectileData::sizeScale,
            ByteBufCodecs.DOUBLE,
            GiantProjectileData::powerMultiplier,
            GiantProjectileData::new
    );

    /**
     * Both values are floored at 1.0, so a received 0.8 becomes 1.0.
     */
    public GiantProjectileData {
        sizeScale = Math.max(1.0D, sizeScale);
        powerMultiplier = Math.max(1.0D, powerMultiplier);
    }
}
