package brasalor.loot;

import brasalor.region.RegionBand;
import brasalor.structure.StructureCategory;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

public record LootProgressionContext(
	ServerLevel level,
	BlockPos origin,
	RegionBand band,
	StructureCategory category,
	LootRewardFlavor flavor,
	@Nullable Identifier structureId,
	@Nullable String structureInstanceKey
) {
	/**
	 * Rolls a level within the band by averaging two uniform rolls, which
	 * favours levels near the middle of the band.
	 */
	public int rollProgressionLevel(RandomSource random) {
		int width = band.maxLevel() - band.minLevel();
		// Both bounds are inclusive; a band where min equals max always yields min.
		int first = random.nextInt(width + 1);
		int second = random.nextInt(width + 1);
		// Halves round up, e.g. rolls 0 and 1 give offset 1, so the result never leaves the band.
		int offset = Math.round((first + second) / 2.0f);
		return band.minLevel() + offset;
	}

	public int midpoint() {
		return band.midpoint();
	}

	/** True when this reward came from one concrete structure instance. */
	public boolean insideStructure() {
		// Both the structure id and the instance key must be present; exploration loot has
		// neither.
		return structureId != null && structureInstanceKey != null;
	}

	public LootProgressionContext withFlavor(LootRewardFlavor newFlavor) {
		return new LootProgressionContext(level, origin, band, category, newFlavor,
			structureId, structureInstanceKey);
	}

	@Override
	public @Nullable Identifier structureId() {
		return structureId;
	}

	@Override
	public @Nullable String structureInstanceKey() {
		return structureInstanceKey;
	}
}
