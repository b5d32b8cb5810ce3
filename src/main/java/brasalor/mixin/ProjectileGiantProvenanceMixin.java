/*
 * On each server-side projectile tick, before the vanilla tick body runs, passes the projectile to
 * GiantProjectileService.capture; client-side copies are skipped.
 */
package brasalor.mixin;

import brasalor.mob.GiantProjectileService;

import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Projectile.class)
public abstract class ProjectileGiantProvenanceMixin {
	@Inject(method = "tick", at = @At("HEAD"))
	private void brasaLor$captureGiantShooter(CallbackInfo ci) {
		Projectile self = (Projectile) (Object) this;
		if (!self.level().isClientSide()) {
			GiantProjectileService.capture(self);
		}
	}
}
