/*
 * Adds a giant-projectile scale field, starting at 1.0, to every EntityRenderState and exposes it
 * through GiantProjectileRenderStateAccess.
 */
package brasalor.mixin;

import brasalor.client.render.GiantProjectileRenderStateAccess;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(EntityRenderState.class)
public abstract class EntityRenderStateGiantProjectileMixin implements GiantProjectileRenderStateAccess {
	@Unique private float brasaLor$giantProjectileScale = 1.0f;

	@Override
	public float brasaLor$getGiantProjectileScale() {
		return this.brasaLor$giantProjectileScale;
	}

	@Override
	public void brasaLor$setGiantProjectileScale(float scale) {
		// The value is clamped to at least 1, so this state only ever holds 1.0 or more; a scale
		// of 0.5 is stored as 1.0.
		this.brasaLor$giantProjectileScale = Math.max(1.0f, scale);
	}
}
