/*
 * Runs at the end of every renderer's extractRenderState. It writes the projectile's visual size
 * scale from GiantProjectileService into the render state, using the field that
 * EntityRenderStateGiantProjectileMixin adds, so the scale can be read from the state alone.
 */
package brasalor.mixin;

import brasalor.client.render.GiantProjectileRenderStateAccess;
import brasalor.mob.GiantProjectileService;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererGiantProjectileStateMixin {
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void brasaLor$captureGiantProjectileRenderScale(Entity entity, EntityRenderState state, float tickProgress, CallbackInfo ci) {
		// This cast depends on EntityRenderStateGiantProjectileMixin making every
		// EntityRenderState implement this interface.
		GiantProjectileRenderStateAccess access = (GiantProjectileRenderStateAccess) state;
		// Non-projectiles get an explicit 1.0 on each extraction as well, so the field always
		// matches the entity that was just extracted.
		float scale = 1.0f;
		if (entity instanceof Projectile projectile) {
			scale = (float) GiantProjectileService.visualSizeScale(projectile);
		}
		access.brasaLor$setGiantProjectileScale(scale);
	}
}
