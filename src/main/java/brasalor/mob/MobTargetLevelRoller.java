/*
 * Rolls a mob's target level inside a region band as the rounded average of two uniform draws, so
 * levels near the middle of the band are the most likely.
 */
package brasalor.mob;

import brasalor.region.RegionBand;

import net.minecraft.util.RandomSource;

public final class MobTargetLevelRoller {

    private MobTargetLevelRoller() {
    }

    /**
     * Example: band 10 to 20 with draws 3 and 8 averages 5.5, which rounds to 6 and gives 16.
     * maxLevel must not be below minLevel, because the bound passed to nextInt has to stay
     * positive.
     */
    public static int roll(RandomSource random, RegionBand band) {
        int width = band.maxLevel() - band.minLevel();
        int firstRoll = random.nextInt(width + 1);
        int secondRoll = random.nextInt(width + 1);
        int offset = Math.round((firstRoll + secondRoll) / 2.0f);
        return band.minLevel() + offset;
    }

}
