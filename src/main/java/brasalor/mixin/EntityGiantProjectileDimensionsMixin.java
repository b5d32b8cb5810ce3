/*
 * Enlarges the collision dimensions of any projectile whose authoritative size scale from
 * GiantProjectileService is above one. Other entities and unscaled projectiles keep the vanilla
 * result.
 */
package brasalor.mixin;

import brasalor.mob.GiantProjectileService;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityGiantProjectileDimensionsMixin {
	@Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
	private void brasaLor$scaleGiantProjectileDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
		Entity self = (Entity) (Object) this;
		if (!(self instanceof Projectile projectile)) {
			return;
		}
		double scale = GiantProjectileService.authoritativeSizeScale(projectile);
		// The small tolerance treats values at or just above 1 as unscaled. For example, 1.0000005
		// keeps the vanilla box, while 1.5 multiplies both width and height by 1.5.
		if (scale <= 1.000001) {
			return;
		}

		cir.setReturnValue(cir.getReturnValue().scale((float) scale));
	}
}
