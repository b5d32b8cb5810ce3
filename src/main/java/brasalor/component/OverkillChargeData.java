/*
 * Holds one non-negative bonus-damage amount for an item. A named-field codec handles saved data
 * and a binary codec handles network sync. Both decode through the record constructor, so every
 * decoded instance is clamped.
 */
package brasalor.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record OverkillChargeData(double storedBonusDamage) {
    public static final Codec<OverkillChargeData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("stored_bonus_damage").forGetter(OverkillChargeData::storedBonusDamage)
    ).apply(instance, OverkillChargeData::new));
    public static final StreamCodec<ByteBuf, OverkillChargeData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE,
            OverkillChargeData::storedBonusDamage,
            OverkillChargeData::new
    );

    /**
     * NaN, infinities and negatives all collapse to 0.0; for example, -3.5 becomes 0.0 while 2.0
     * is kept.
     */
    public OverkillChargeData {
        if (!Double.isFinite(storedBonusDamage) || storedBonusDamage < 0.0) {
            storedBonusDamage = 0.0;
        }
    }
}
