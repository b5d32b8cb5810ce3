/*
 * Stores a giant mob's size scale, power multiplier and reward level, saved under named codec
 * fields, and clamps them in the constructor.
 */
package brasalor.persistence;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record GiantMobData(
        double sizeScale,
        double powerMultiplier,
        int rewardLevel
) {
    public static final Codec<GiantMobData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("size_scale").forGetter(GiantMobData::sizeScale),
            Codec.DOUBLE.fieldOf("power_multiplier").forGetter(GiantMobData::powerMultiplier),
            Codec.INT.fieldOf("reward_level").forGetter(GiantMobData::rewardLevel)
    ).apply(instance, GiantMobData::new));

    /**
     * Decoded and directly built values get the same floors: a scale of 0.5 becomes 1.0, and a
     * reward level of -3 becomes 0.
     */
    public GiantMobData {
        sizeScale = Math.max(1.0D, sizeScale);
        powerMultiplier = Math.max(1.0D, powerMultiplier);
        rewardLevel = Math.max(0, rewardLevel);
    }
}
