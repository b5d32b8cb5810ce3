/*
 * Represents a level band exactly ten levels wide with endpoints on multiples of five, checked on
 * construction; for example, 35–45, whose midpoint is 40.
 */
package brasalor.region;

public record RegionBand(
	int minLevel,
	int maxLevel
) {
	public RegionBand {
		if (maxLevel - minLevel != 10) {
			throw new IllegalArgumentException("Region bands must be exactly 10 levels wide.");
		}
		if (minLevel % 5 != 0 || maxLevel % 5 != 0) {
			throw new IllegalArgumentException("Region band endpoints must be multiples of 5.");
		}
	}

	public int midpoint() {
		return (minLevel + maxLevel) / 2;
	}
}
