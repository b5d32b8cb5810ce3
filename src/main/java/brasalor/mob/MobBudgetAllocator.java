/*
 * Splits a target level into fixed parts (species baseline, equipment power and ability power) and
 * a body power that fills the rest. It also maps body power to a stat multiplier, and a level's
 * place within a region band to a size scale.
 */
package brasalor.mob;

import brasalor.region.RegionBand;

public final class MobBudgetAllocator {
    private MobBudgetAllocator() {}

    public static MobBudgetPlan allocate(
            int targetLevel,
            int speciesBaseline,
            double equipmentPower,
            double abilityPower
    ) {
        double fixed = speciesBaseline + equipmentPower + abilityPower;
        // Body power fills the gap and is floored at 0. Target 30 with fixed parts of 22.5 gives
        // 7.5, while fixed parts of 35 give 0 body power and a total of 35, above the target.
        double body = Math.max(0.0, targetLevel - fixed);
        double total = fixed + body;
        return new MobBudgetPlan(
                targetLevel,
                speciesBaseline,
                equipmentPower,
                abilityPower,
                body,
                total
        );
    }

    public static double bodyMultiplier(double bodyPower) {
        // Each 45 points of body power add 1.0 to the multiplier; 9 gives 1.2.
        return 1.0 + Math.max(0.0, bodyPower) / 45.0;
    }

    public static double sizeScaleForBand(int targetLevel, RegionBand band) {
        double width = band.maxLevel() - band.minLevel();
        // An empty or inverted band gets no size bonus.
        if (width <= 0.0) {
            return 1.0;
        }
        // The position within the band is clamped to 0..1 and maps to scale 1.0..1.5; band 10 to
        // 30 at level 25 gives t of 0.75 and scale 1.375.
        double t = clamp((targetLevel - band.minLevel()) / width, 0.0, 1.0);
        return 1.0 + 0.50 * t;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
