/*
 * Gives withers and ender dragons a fixed progression record built from config values, with every
 * rolled component pinned to the fixed level.
 */
package brasalor.mob;

import brasalor.config.ProgressionConfigManager;
import brasalor.persistence.MobProgressionData;
import brasalor.persistence.ProgressionAttachments;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

public final class FixedBossProgressionService {
	private FixedBossProgressionService() {}

	public static boolean applyIfBoss(Mob mob) {
		// A mob that already has progression data is left untouched but still reported as handled,
		// so reloading never overwrites it.
		if (mob.hasAttached(ProgressionAttachments.MOB_PROGRESSION)) { return true; }
		if (mob.getType() == EntityTypes.WITHER) {
			int endBaselineMin = ProgressionConfigManager.endBaselineMin();
			// With an end baseline minimum of 100, a wither gets level 145 and a display band of
			// 140 to 150.
			attachFixed(mob, endBaselineMin + 45, endBaselineMin + 40, endBaselineMin + 50);
			return true;
		}
		if (mob.getType() == EntityTypes.ENDER_DRAGON) {
			int globalCap = ProgressionConfigManager.globalCap();
			attachFixed(mob, globalCap + 40, Math.max(0, globalCap + 30), globalCap + 40);
			return true;
		}
		return false;
	}

	private static void attachFixed(Mob mob, int fixedLevel, int displayBandMin, int displayBandMax) {
		MobProgressionData data = new MobProgressionData(MobProgressionData.CURRENT_VERSION, displayBandMin, displayBandMax, fixedLevel, 0.0D, fixedLevel, fixedLevel, 1.0D, 0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D, false, false);
		mob.setAttached(ProgressionAttachments.MOB_PROGRESSION, data);
	}
}
