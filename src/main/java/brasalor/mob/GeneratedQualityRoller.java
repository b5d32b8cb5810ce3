/*
 * Rolls a quality tier no higher than a ceiling. The split is 18% for ordinal 0, 27% for two below
 * the ceiling, 30% for one below, and 25% for the ceiling itself, with every index floored at
 * zero.
 */
package brasalor.mob;

import brasalor.component.QualityTier;

import net.minecraft.util.RandomSource;

public final class GeneratedQualityRoller {
	private static final QualityTier[] QUALITY_TIERS = QualityTier.values();

	private GeneratedQualityRoller() {}

	public static QualityTier roll(RandomSource random, QualityTier ceiling) {
		int ceilingIndex = ceiling.ordinal();
		if (ceilingIndex == 0) { return QualityTier.AVERAGE; }
		double r = random.nextDouble();
		int result;
		// With the ceiling at ordinal 1, the first three bands all land on ordinal 0.
		if (r < 0.18D) result = 0;
		else if (r < 0.45D) result = Math.max(0, ceilingIndex - 2);
		else if (r < 0.75D) result = Math.max(0, ceilingIndex - 1);
		else result = ceilingIndex;
		return QUALITY_TIERS[Math.min(result, ceilingIndex)];
	}
}
