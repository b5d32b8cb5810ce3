/*
 * Resolves the level band for a mob from its current block position. assignFresh uses this band to
 * roll and cap its target level.
 */
package brasalor.mob;

import brasalor.region.RegionBand;
import brasalor.region.RegionLookupService;
import brasalor.structure.ResolvedStructureContext;
import brasalor.structure.StructureContextResolver;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public final class MobSpawnBandResolver {
    private MobSpawnBandResolver() {
    }

    /**
     * Both lookups use the block position at call time, so the band reflects where the mob is when
     * this runs.
     */
    public static RegionBand resolve(Mob mob, ServerLevel level) {
        // A structure's effective band takes priority over the regional band at the mob's
        // position.
        ResolvedStructureContext structure = StructureContextResolver.resolve(level, mob.blockPosition()).orElse(null);
        if (structure != null) {
            return structure.effectiveBand();
        }

        return RegionLookupService.getBand(level, mob.blockPosition());
    }
}
