/*
 * When vanilla setTame finishes with tamed true, clears the animal's mob progression scaling
 * through MobProgressionResetService; calls that untame leave it alone.
 */
package brasalor.mixin;

import brasalor.mob.MobProgressionResetService;

import net.minecraft.world.entity.TamableAnimal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TamableAnimal.class)
public abstract class TamableAnimalProgressionMixin {
	@Inject(method = "setTame", at = @At("TAIL"))
	private void rpgProgression$removeScalingWhenTamed(
		boolean tamed,
		boolean applyTamingSideEffects,
		CallbackInfo ci
	) {
		if (!tamed) {
			return;
		}
		MobProgressionResetService.resetForPlayerOwnership((TamableAnimal) (Object) this);
	}
}
