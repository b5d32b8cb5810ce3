/*
 * Holds the parameters that shape region difficulty: baseline level, distance growth rate and
 * curve exponent, level cap, noise cell size, anomaly strength and biome smoothing radius. The
 * three defaults differ only in baseline.
 */
package brasalor.region;

public record DifficultyCurve(
	int baselineMin,
	double levelsPerThousandBlocks,
	double distanceCurveExponent,
	int globalCap,
	int cellSizeBlocks,
	double anomalyStrength,
	int biomeSmoothingInfluenceBlocks
) {
	public static DifficultyCurve overworldDefault() {
		return new DifficultyCurve(5, 5.0D, 0.7D, 180, 256, 1.0D, 192);
	}

	public static DifficultyCurve netherDefault() {
		return new DifficultyCurve(90, 5.0D, 0.7D, 180, 256, 1.0D, 192);
	}

	public static DifficultyCurve endDefault() {
		return new DifficultyCurve(115, 5.0D, 0.7D, 180, 256, 1.0D, 192);
	}
}
