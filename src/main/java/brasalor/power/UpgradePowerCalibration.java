/*
 * Converts gameplay bonuses into power on a base-two logarithmic scale. Each doubling of a stat
 * adds a fixed step to power instead of doubling it, which keeps stacked upgrades from
 * compounding.
 */
package brasalor.power;

public final class UpgradePowerCalibration {
    private static final double CORE_DOUBLING_WEIGHT = 0.40D;

    private UpgradePowerCalibration() {
    }

    // Each doubling of the gameplay multiplier adds CORE_DOUBLING_WEIGHT to the power multiplier
    public static double calibratedMultiplier(double gameplayMultiplier) {
        // Non-finite values, NaN included, and multipliers at or below 1 all map to 1, so
        // penalties never lower power.
        if (!Double.isFinite(gameplayMultiplier) || gameplayMultiplier <= 1.0D) {
            return 1.0D;
        }
        return 1.0D + CORE_DOUBLING_WEIGHT * log2(gameplayMultiplier);
    }

    public static double multiplicativeBonusContribution(double baseContribution, double bonusFraction) {
        if (baseContribution <= 0.0D || bonusFraction <= 0.0D) {
            return 0.0D;
        }
        // Worked example: base 20 with a 0.5 bonus adds 20 × 0.4 × log2(1.5) ≈ 4.68.
        return baseContribution * CORE_DOUBLING_WEIGHT * log2(1.0D + bonusFraction);
    }

    public static double attackSpeedBonusContribution(double baseContribution, double bonusFraction) {
        if (baseContribution <= 0.0D || bonusFraction <= 0.0D) {
            return 0.0D;
        }
        // Attack speed uses a weight of 0.25 per doubling instead of 0.40, so the same fraction
        // counts for less than a damage bonus.
        return baseContribution * 0.25D * log2(1.0D + bonusFraction);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0D);
    }
}
