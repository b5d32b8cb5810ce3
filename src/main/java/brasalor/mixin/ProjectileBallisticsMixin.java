/*
 * Speeds up arrows and tridents shot from a weapon whose ballistics rune multiplier is above one.
 * Once vanilla shoot has set the velocity, the motion is scaled by the multiplier. For arrows
 * other than tridents, base damage is divided by the same factor. A per-projectile flag stops a
 * later shoot call from scaling again.
 */
package brasalor.mixin;

import brasalor.rune.BallisticsRuneService;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Projectile.class)
public abstract class ProjectileBallisticsMixin {
	@Unique
	private boolean brasaLor$ballisticsApplied;

	@Inject(method = "shoot(DDDFF)V", at = @At("RETURN"))
	private void brasaLor$applyBallistics(
		double x,
		double y,
		double z,
		float velocity,
		float inaccuracy,
		CallbackInfo ci
	) {
		if (this.brasaLor$ballisticsApplied) {
			return;
		}
		Projectile self = (Projectile) (Object) this;
		if (!(self instanceof AbstractArrow arrow)) {
			return;
		}
		ItemStack weapon = arrow.getWeaponItem();
		double multiplier = BallisticsRuneService.velocityMultiplier(weapon);
		// The tiny tolerance above 1 treats a multiplier of one or less as neutral, so motion and
		// damage stay untouched and the flag stays unset.
		if (multiplier <= 1.000000001D) {
			return;
		}
		self.setDeltaMovement(self.getDeltaMovement().scale(multiplier));
		if (!(self instanceof ThrownTrident)) {
			AbstractArrowAccessor access = (AbstractArrowAccessor) arrow;
			// Vanilla arrow damage grows with speed, so the base is divided by the multiplier to
			// offset that; for example, 1.5 turns base 2.0 into about 1.333.
			access.brasaLor$setBaseDamage(access.brasaLor$getBaseDamage() / multiplier);
		}
		this.brasaLor$ballisticsApplied = true;
	}
}
