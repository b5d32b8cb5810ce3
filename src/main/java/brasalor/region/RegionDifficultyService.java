/*
 * Computes the raw region difficulty for a position as a baseline, plus a level that grows with
 * distance from an anchor, plus layered noise. The level is evaluated at the center of the
 * position's grid cell and rounded into a ten-level band. BiomeRegionSmoothingService reuses
 * expectedLevel, cellCenter and quantize for its own samples.
 */
package brasalor.region;

import brasalor.BrasaLor;

public final class RegionDifficultyService {
	private RegionDifficultyService() {
	}

	public static void initialize() {
		BrasaLor.LOGGER.info("Region difficulty service ready.");
	}

	public static RegionBand previewBand(
		long spatialSeed,
		double x,
		double z,
		double anchorX,
		double anchorZ,
		DifficultyCurve curve
	) {
		double sampleX = cellCenter(x, curve.cellSizeBlocks());
		double sampleZ = cellCenter(z, curve.cellSizeBlocks());
		double expected = expectedLevel(spatialSeed, sampleX, sampleZ, anchorX, anchorZ, curve);
		return quantize(expected, curve.globalCap());
	}

	public static double expectedLevel(
		long spatialSeed,
		double x,
		double z,
		double anchorX,
		double anchorZ,
		DifficultyCurve curve
	) {
		double dx = x - anchorX;
		double dz = z - anchorZ;
		// Uses straight-line horizontal distance from the anchor, so the level grows at the same
		// pace in every direction.
		double distance = Math.sqrt(dx * dx + dz * dz);
		double travel = distanceTravelLevels(distance, curve);
		double anomaly = coherentAnomaly(spatialSeed, x, z) * curve.anomalyStrength();
		return curve.baselineMin() + travel + anomaly;
	}

	/**
	 * Smooth progression that reaches its maximum below the cap, then saturates for greater
	 * distances.
	 */
	public static double distanceTravelLevels(double distance, DifficultyCurve curve) {
		double rate = curve.levelsPerThousandBlocks();
		if (distance <= 0.0D || rate <= 0.0D) {
			return 0.0D;
		}

		// Travel stops ten below the cap after the baseline, which leaves room for the top band;
		// the overworld defaults give 180 - 10 - 5 = 165.
		double maximumTravel = Math.max(0.0D, curve.globalCap() - 10.0D - curve.baselineMin());
		if (maximumTravel <= 0.0D) {
			return 0.0D;
		}

		// This is the distance at which a linear climb at the given rate would reach the maximum.
		// For example, 165 / 5 * 1000 = 33,000 blocks, and beyond that the result stays at 165.
		double linearCapDistance = (maximumTravel / rate) * 1000.0D;
		if (linearCapDistance <= 0.0D) {
			return maximumTravel;
		}

		double normalizedDistance = Math.max(0.0D, Math.min(1.0D, distance / linearCapDistance));
		// An exponent below one climbs faster early on. For example, at 8,250 blocks, 0.25 ^ 0.7
		// is about 0.379, giving about 62.5 levels instead of 41.25.
		double shapedProgress = Math.pow(normalizedDistance, curve.distanceCurveExponent());
		return maximumTravel * shapedProgress;
	}

	public static RegionBand quantize(double expected, int globalCap) {
		// This is the top band's minimum; a cap of 180 gives 170, so the highest band is 170–180.
		int highestMin = Math.max(0, ((globalCap - 10) / 5) * 5);
		// Rounds to the nearest 5 and clamps to [0, cap - 10 rounded down to a multiple of 5].
		// Example: 37.4 becomes 35, band 35–45.
		int quantizedMin = (int) Math.round(expected / 5.0D) * 5;
		quantizedMin = Math.max(0, Math.min(highestMin, quantizedMin));
		return new RegionBand(quantizedMin, quantizedMin + 10);
	}

	public static int cellCoordinate(double coordinate, int cellSize) {
		return (int) Math.floor(coordinate / cellSize);
	}

	public static double cellCenter(double coordinate, int cellSize) {
		// For example, x = -1 with cell size 256 lies in cell -1, whose center is -256 + 128 =
		// -128.
		return cellCoordinate(coordinate, cellSize) * (double) cellSize + cellSize / 2.0D;
	}

	private static double coherentAnomaly(long seed, double x, double z) {
		// Builds three noise layers with shrinking scale and weight. XORing the seed with a
		// distinct constant per layer gives each layer its own lattice.
		double broad = valueNoise(seed ^ 0x243F_6A88_85A3_08D3L, x / 4_200.0D, z / 4_200.0D) * 13.0D;
		double medium = valueNoise(seed ^ 0x1319_8A2E_0370_7344L, x / 1_700.0D, z / 1_700.0D) * 5.0D;
		double local = valueNoise(seed ^ 0xA409_3822_299F_31D0L, x / 750.0D, z / 750.0D) * 2.0D;
		return broad + medium + local;
	}

	private static double valueNoise(long seed, double x, double z) {
		long x0 = (long) Math.floor(x);
		long z0 = (long) Math.floor(z);
		long x1 = x0 + 1;
		long z1 = z0 + 1;
		// smoothstep has zero slope at both ends, so the interpolated surface has no creases along
		// lattice lines.
		double tx = smoothstep(x - x0);
		double tz = smoothstep(z - z0);
		double topLeft = lattice(seed, x0, z0);
		double topRight = lattice(seed, x1, z0);
		double bottomLeft = lattice(seed, x0, z1);
		double bottomRight = lattice(seed, x1, z1);
		double top = lerp(topLeft, topRight, tx);
		double bottom = lerp(bottomLeft, bottomRight, tx);
		return lerp(top, bottom, tz);
	}

	private static double lattice(long seed, long x, long z) {
		long value = seed;
		value ^= x * -7046029254386353131L;
		value ^= z * -4417276706812531889L;
		value = mix64(value);
		// The unsigned shift keeps the upper 53 bits as a non-negative value before scaling.
		double unit = (value >>> 11) * 1.1102230246251565E-16D;
		return unit * 2.0D - 1.0D;
	}

	private static long mix64(long value) {
		// Rounds of shift-xor and multiply spread every input bit across the result, so
		// neighbouring lattice points get unrelated values.
		value = (value ^ (value >>> 30)) * -4658895280553007687L;
		value = (value ^ (value >>> 27)) * -7723592293110705685L;
		return value ^ (value >>> 31);
	}

	private static double smoothstep(double value) {
		return value * value * (3.0D - 2.0D * value);
	}

	private static double lerp(double a, double b, double t) {
		return a + (b - a) * t;
	}
}
