/*
 * Mixin accessor interface that exposes AbstractArrow's private baseDamage field, so other code
 * can read an arrow's base damage and overwrite it directly.
 */
package brasalor.mixin;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractArrow.class)
public interface AbstractArrowAccessor {
	@Accessor("baseDamage")
	double brasaLor$getBaseDamage();

	@Accessor("baseDamage")
	void brasaLor$setBaseDamage(double baseDamage);
}
