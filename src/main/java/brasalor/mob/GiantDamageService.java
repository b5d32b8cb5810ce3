/*
 * Scales incoming damage. A projectile whose own power multiplier exceeds 1 takes precedence.
 * Otherwise a mob source carrying giant data applies that data's multiplier. A projectile with
 * multiplier 1 or less falls through to the source-entity check. Non-positive amounts and other
 * sources pass through unchanged.
 */
package brasalor.mob;

import brasalor.persistence.GiantMobData;
import brasalor.persistence.ProgressionAttachments;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;

public final class GiantDamageService {
	private GiantDamageService() {
	}

	public static float scaleIncomingDamage(DamageSource source, float amount) {
		if (amount <= 0.0F) {
			return amount;
		}

		Entity direct = source.getDirectEntity();
		if (direct instanceof Projectile projectile) {
			double projectilePower = GiantProjectileService.powerMultiplier(projectile);
			if (projectilePower > 1.0D) {
				return safeMultiply(amount, projectilePower);
			}
		}

		Entity owner = source.getEntity();
		if (owner instanceof Mob mob) {
			GiantMobData giant = mob.getAttached(ProgressionAttachments.GIANT_MOB);
			if (giant != null) {
				return safeMultiply(amount, giant.powerMultiplier());
			}
		}

		return amount;
	}

	/**
	 * A NaN or infinite product falls back to the unscaled amount. A finite result beyond the
	 * float range is capped at Float.MAX_VALUE.
	 */
	private static float safeMultiply(float amount, double multiplier) {
		double result = amount * multiplier;
		if (!Double.isFinite(result)) {
			return amount;
		}
		return (float) Math.min(Float.MAX_VALUE, result);
	}
}
