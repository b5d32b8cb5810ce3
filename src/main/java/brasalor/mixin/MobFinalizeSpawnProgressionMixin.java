/*
 * Assigns progression data to a mob as it finishes spawning. The spawn reason is attached at the
 * start of finalizeSpawn and removed once assignment is handled, so it is readable during the
 * call. After vanilla finalization, a mob that already has progression is left as it is. Otherwise
 * it inherits from a matching parent through DerivedSpawnContext, or, if there is none, gets a
 * fresh assignment that may also convert it into a giant. FRESH_PROGRESSION_APPLIED is set when
 * either kind of assignment reports success.
 */
package brasalor.mixin;

import brasalor.mob.DerivedSpawnContext;
import brasalor.mob.GiantMobService;
import brasalor.mob.MobProgressionAssignmentService;
import brasalor.persistence.ProgressionAttachments;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class MobFinalizeSpawnProgressionMixin {
	@Inject(method = "finalizeSpawn", at = @At("HEAD"))
	private void rpgProgression$recordSpawnReason(ServerLevelAccessor level, DifficultyInstance difficulty,
			EntitySpawnReason spawnReason, @Nullable SpawnGroupData groupData, CallbackInfoReturnable<SpawnGroupData> cir) {
		((Mob) (Object) this).setAttached(ProgressionAttachments.SPAWN_REASON, spawnReason);
	}

	@Inject(method = "finalizeSpawn", at = @At("RETURN"))
	private void rpgProgression$assignAfterVanillaFinalization(ServerLevelAccessor level, DifficultyInstance difficulty,
			EntitySpawnReason spawnReason, @Nullable SpawnGroupData groupData, CallbackInfoReturnable<SpawnGroupData> cir) {
		Mob self = (Mob) (Object) this;
		// Mobs that are already assigned are skipped, so their existing progression is not rolled
		// again.
		if (self.hasAttached(ProgressionAttachments.MOB_PROGRESSION)) {
			self.removeAttached(ProgressionAttachments.SPAWN_REASON);
			return;
		}
		// Assignment needs a ServerLevel; other level accessors get no progression here.
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}

		// Any mob with a matching parent takes the inheritance path and never gets a fresh roll or
		// natural giant conversion, even when inheritance returns false.
		Optional<DerivedSpawnContext.Inheritance> derived = DerivedSpawnContext.matchingParent(self);
		if (derived.isPresent()) {
			if (MobProgressionAssignmentService.inheritDerived(self, derived.get())) {
				self.setAttached(ProgressionAttachments.FRESH_PROGRESSION_APPLIED, true);
			}
			self.removeAttached(ProgressionAttachments.SPAWN_REASON);
			return;
		}

		// Giant conversion is tried only after a successful fresh assignment, and it receives the
		// spawn reason passed to finalizeSpawn.
		if (MobProgressionAssignmentService.assignFresh(self, serverLevel, false)) {
			GiantMobService.tryNaturalConversion(self, serverLevel, spawnReason);
			self.setAttached(ProgressionAttachments.FRESH_PROGRESSION_APPLIED, true);
		}
		self.removeAttached(ProgressionAttachments.SPAWN_REASON);
	}
}
