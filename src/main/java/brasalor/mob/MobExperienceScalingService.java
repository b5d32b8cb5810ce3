/*
 * Scales a mob's vanilla experience drop by its reward level and its reward multiplier, and for
 * giants also by the configured giant XP multiplier.
 */
package brasalor.mob;

import brasalor.config.ProgressionConfigManager;
import brasalor.persistence.GiantMobData;
import brasalor.persistence.MobProgressionData;

public final class MobExperienceScalingService {
    private MobExperienceScalingService() {}

    public static int scaledExperience(
            int vanillaExperience,
            MobProgressionData data,
            GiantMobData giant
    ) {
        // Zero and negative drops pass through unchanged.
        if (vanillaExperience <= 0) {
            return vanillaExperience;
        }
        // A giant uses its raised reward level in place of the original one.
        int rewardLevel = giant != null ? giant.rewardLevel() : data.originalRewardLevel();
        // The multiplier is 0.75 plus 0.015 per level, clamped to 1.0..3.5, so levels up to 16 add
        // nothing and it stops growing from level 184; level 40 gives 1.35.
        double levelMultiplier = clamp(0.75 + 0.015 * rewardLevel, 1.0, 3.5);
        double result = vanillaExperience * levelMultiplier * data.rewardMultiplier();

        if (giant != null) {
            result *= ProgressionConfigManager.giantSettings().xp_multiplier;
        }
        // Rounds to the nearest integer, and a positive input never yields less than 1.
        return Math.max(1, (int) Math.round(result));
    }

    public static int scaledExperience(int vanillaExperience, MobProgressionData data) {
        return scaledExperience(vanillaExperience, data, null);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
