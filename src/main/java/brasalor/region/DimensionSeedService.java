package brasalor.region;

import net.minecraft.resources.Identifier;

public final class DimensionSeedService {
	private DimensionSeedService() {
	}

	/**
	 * Mixes the world seed with the dimension id so each dimension gets its own anomaly field.
	 * Pure, so a preview and a stored band computed from the same chunk agree.
	 */
	public static long salt(long seed, Identifier dimensionId) {
		// The int hash widens to long before the multiply, and the xor-shifts and multiply then
		// spread every input bit.
		long value = seed ^ (dimensionId.toString().hashCode() * 0x9E37_79B9_7F4A_7C15L);
		value = (value ^ (value >>> 33)) * 0xFF51_AFD7_ED55_8CCDL;
		return value ^ (value >>> 33);
	}
}
