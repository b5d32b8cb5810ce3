/*
 * Records how a mob's progression was worked out: its original region band, its baseline and
 * target levels, its power parts, its body, size and movement multipliers, and flags for derived
 * and fallback data. The codec stores each field under a snake_case key and decodes through the
 * constructor, which runs the region pair through RegionBand's checks and floors the reward
 * multiplier. Only the version and the size scale can be changed afterwards, and that goes through
 * a copy method.
 */
package brasalor.persistence;

import brasalor.region.RegionBand;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record MobProgressionData(
        int dataVersion,
        int regionMin,
        int regionMax,
        int speciesBaseline,
        double baselineLoadoutPower,
        int originalTargetLevel,
        int originalRewardLevel,
        double rewardMultiplier,
        double bodyPower,
        double originalGeneratedEquipmentPower,
        double abilityPower,
        double bodyMultiplier,
        double sizeScale,
        double movementMultiplier,
        boolean derived,
        boolean migrationFallback
) {
    /**
     * Schema version that callers can stamp into data_version.
     */
    public static final int CURRENT_VERSION = 3;

    /**
     * Every field except reward_multiplier is required, so decoding fails if any other key is
     * missing. An absent reward_multiplier decodes as 1.0.
     */
    public static final Codec<MobProgressionData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("data_version").forGetter(MobProgressionData::dataVersion),
            Codec.INT.fieldOf("region_min").forGetter(MobProgressionData::regionMin),
            Codec.INT.fieldOf("region_max").forGetter(MobProgressionData::regionMax),
            Codec.INT.fieldOf("species_baseline").forGetter(MobProgressionData::speciesBaseline),
            Codec.DOUBLE.fieldOf("baseline_loadout_power").forGetter(MobProgressionData::baselineLoadoutPower),
            Codec.INT.fieldOf("original_target_level").forGetter(MobProgressionData::originalTargetLevel),
            Codec.INT.fieldOf("original_reward_level").forGetter(MobProgressionData::originalRewardLevel),
            Codec.DOUBLE.optionalFieldOf("reward_multiplier", 1.0D).forGetter(MobProgressionData::rewardMultiplier),
            Codec.DOUBLE.fieldOf("body_power").forGetter(MobProgressionData::bodyPower),
            Codec.DOUBLE.fieldOf("original_generated_equipment_power").forGetter(MobProgressionData::originalGeneratedEquipmentPower),
            Codec.DOUBLE.fieldOf("ability_power").forGetter(MobProgressionData::abilityPower),
            Codec.DOUBLE.fieldOf("body_multiplier").forGetter(MobProgressionData::bodyMultiplier),
            Codec.DOUBLE.fieldOf("size_scale").forGetter(MobProgressionData::sizeScale),
            Codec.DOUBLE.fieldOf("movement_multiplier").forGetter(MobProgressionData::movementMultiplier),
            Codec.BOOL.fieldOf("derived").forGetter(MobProgressionData::derived),
            Codec.BOOL.fieldOf("migration_fallback").forGetter(MobProgressionData::migrationFallback)
    ).apply(instance, MobProgressionData::new));

    /**
     * The RegionBand is built only so its constructor checks regionMin and regionMax, and it is
     * then discarded. The reward multiplier is floored at 0.0, so -0.5 becomes 0.0.
     */
    public MobProgressionData {
        new RegionBand(regionMin, regionMax);
        rewardMultiplier = Math.max(0.0D, rewardMultiplier);
    }

    /**
     * Builds a fresh band from the stored pair on each call.
     */
    public RegionBand originalBand() {
        return new RegionBand(regionMin, regionMax);
    }

    /**
     * Copies every other field unchanged, and the copy goes back through the constructor, so the
     * band check and the reward floor apply again.
     */
    public MobProgressionData withDataVersionAndSizeScale(int newDataVersion, double newSizeScale) {
        return new MobProgressionData(
                newDataVersion,
                regionMin,
                regionMax,
                speciesBaseline,
                baselineLoadoutPower,
                originalTargetLevel,
                originalRewardLevel,
                rewardMultiplier,
                bodyPower,
                originalGeneratedEquipmentPower,
                abilityPower,
                bodyMultiplier,
                newSizeScale,
                movementMultiplier,
                derived,
                migrationFallback
        );
    }
}
