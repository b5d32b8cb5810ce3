/*
 * Maps a level midpoint to the highest gear material and quality tier that generated equipment may
 * reach. Each threshold is an exclusive upper bound, so a midpoint of 25 already gives COPPER and
 * REINFORCED.
 */
package brasalor.mob;

import brasalor.component.QualityTier;

public final class GeneratedGearBands {
	public enum MaterialCeiling {
		EARLY, COPPER, IRON, DIAMOND, NETHERITE
	}

	private GeneratedGearBands() {}

	public static MaterialCeiling materialCeiling(int midpoint) {
		if (midpoint < 25) { return MaterialCeiling.EARLY; }
		if (midpoint < 40) { return MaterialCeiling.COPPER; }
		if (midpoint < 60) { return MaterialCeiling.IRON; }
		if (midpoint < 105) { return MaterialCeiling.DIAMOND; }
		return MaterialCeiling.NETHERITE;
	}

	public static QualityTier qualityCeiling(int midpoint) {
		if (midpoint < 25) { return QualityTier.AVERAGE; }
		if (midpoint < 50) { return QualityTier.REINFORCED; }
		if (midpoint < 80) { return QualityTier.TEMPERED; }
		if (midpoint < 120) { return QualityTier.REFINED; }
		return QualityTier.MASTERWORK;
	}

	/**
	 * From midpoint 120 upward the mob ceiling stays at REFINED instead of MASTERWORK.
	 */
	public static QualityTier mobQualityCeiling(int midpoint) {
		QualityTier generated = qualityCeiling(midpoint);
		return generated == QualityTier.MASTERWORK ? QualityTier.REFINED : generated;
	}
}
