package brasalor.loot;

import brasalor.region.RegionBand;
import brasalor.region.RegionLookupService;
import brasalor.structure.ResolvedStructureContext;
import brasalor.structure.StructureCategory;
import brasalor.structure.StructureContextResolver;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class LootProgressionContextResolver {
	private LootProgressionContextResolver() {}

	/**
	 * Inside a structure the structure's inherited band and category are used;
	 * elsewhere the local region band is used as exploration loot.
	 */
	public static LootProgressionContext resolve(ServerLevel level, Vec3 origin) {
		// The loot origin is floored to its containing block before lookup.
		BlockPos pos = BlockPos.containing(origin);
		ResolvedStructureContext structure = StructureContextResolver.resolve(level, pos).orElse(null);
		if (structure != null) {
			// Structure loot uses the structure's effective band, so every container in one
			// instance shares it.
			return new LootProgressionContext(level, pos, structure.effectiveBand(), structure.category(),
				LootRewardFlavor.NORMAL, structure.structureId(), structure.stableInstanceKey());
		}
		RegionBand local = RegionLookupService.getBand(level, pos);
		// Outside structures, loot is treated as exploration with no structure id or instance key.
		return new LootProgressionContext(level, pos, local, StructureCategory.EXPLORATION, LootRewardFlavor.NORMAL, null, null);
	}
}
