/*
 * Scales the experience a mob drops. After vanilla getExperienceReward computes its result, any
 * mob carrying MOB_PROGRESSION data has that result replaced by
 * MobExperienceScalingService.scaledExperience, which also receives the mob's giant attachment.
 * Other living entities, and mobs without progression data, keep the vanilla amount.
 */
package brasalor.mixin;

import brasalor.mob.MobExperienceScalingService;
import brasalor.persistence.GiantMobData;
import brasalor.persistence.MobProgressionData;
import brasalor.persistence.ProgressionAttachments;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityExperienceProgressionMixin {
	@Inject(method = "getExperienceReward", at = @At("RETURN"), cancellable = true)
	private void rpgProgression$scaleOriginalRewardExperience(ServerLevel level, @Nullable Entity killer, CallbackInfoReturnable<Integer> cir) {
		if (!((Object) this instanceof Mob mob)) {
			return;
		}

		MobProgressionData data = mob.getAttached(ProgressionAttachments.MOB_PROGRESSION);
		if (data == null) {
			return;
		}
		// GIANT_MOB may be absent; in that case null is passed to the scaling service as is.
		GiantMobData giant = mob.getAttached(ProgressionAttachments.GIANT_MOB);
		cir.setReturnValue(MobExperienceScalingService.scaledExperience(cir.getReturnValue(), data, giant));
	}
}
