/*
 * Picks the difficulty curve for a server level by passing its dimension id to
 * ProgressionConfigManager, along with flags telling whether it is the overworld, nether or end.
 */
package brasalor.region;

import brasalor.config.ProgressionConfigManager;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class DimensionCurveResolver {
	private DimensionCurveResolver() {
	}

	public static DifficultyCurve resolve(ServerLevel level) {
		Identifier id = level.dimension().identifier();
		return ProgressionConfigManager.curveFor(
			id,
			level.dimension() == Level.OVERWORLD,
			level.dimension() == Level.NETHER,
			level.dimension() == Level.END
		);
	}
}
