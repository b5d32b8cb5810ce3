/*
 * Hooks LivingEntity damage and healing into the rune services. In hurtServer, HEAD hooks start
 * per-hit measurements for leech, recovery and overflow, and rewrite the incoming amount through
 * giant scaling and a fixed chain of rune modifiers. The RETURN hook then closes each of those
 * with whether the hit was accepted. Healing is bracketed the same way: the amount is modified and
 * overflow healing begins at HEAD, and it is finished at RETURN. Every begin call in these hooks
 * has a matching finish or end call on the same entity.
 */
package brasalor.mixin;

import brasalor.mob.GiantDamageService;
import brasalor.rune.DeadeyeRuneService;
import brasalor.rune.ExecutionerRuneService;
import brasalor.rune.LeechRuneService;
import brasalor.rune.MarksmanRuneService;
import brasalor.rune.MomentumRuneService;
import brasalor.rune.OpeningRuneService;
import brasalor.rune.OverflowRuneService;
import brasalor.rune.OverkillRuneService;
import brasalor.rune.RecoveryRuneService;
import brasalor.rune.RejuvenationRuneService;
import brasalor.rune.RiposteRuneService;
import brasalor.rune.TenacityRuneService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMechanicRuneMixin {
	/**
	 * With ordinal 0 and argsOnly, this targets the first float argument, the damage amount; the
	 * value returned here is the amount hurtServer goes on to use.
	 */
	@ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private float rpgProgression$mechanicRuneDamage(float amount, ServerLevel level, DamageSource source) {
		LivingEntity self = (LivingEntity) (Object) this;
		amount = GiantDamageService.scaleIncomingDamage(source, amount);
		// Snapshot taken after giant scaling but before any rune changes; Overkill receives it
		// alongside the running amount.
		float ordinaryPreMechanicDamage = amount;
		// Each service receives the previous one's output, so reordering changes the result
		// whenever two of them alter the same hit. Tenacity always sees the final value.
		amount = OpeningRuneService.modifyIncomingDirectWeaponDamage(self, source, amount);
		amount = MarksmanRuneService.modifyIncomingProjectileDamage(self, source, amount);
		amount = DeadeyeRuneService.beginAndModify(self, source, amount);
		amount = MomentumRuneService.beginAndModify(self, source, amount);
		amount = ExecutionerRuneService.modifyIncomingDirectWeaponDamage(self, source, amount);
		amount = RiposteRuneService.beginAndModify(self, source, amount);
		amount = OverkillRuneService.beginAndModify(self, source, amount, ordinaryPreMechanicDamage);
		return TenacityRuneService.modifyIncomingDamage(self, source, amount);
	}

	/**
	 * The returned value replaces the heal argument, and Overflow is given that same modified
	 * amount, not the original.
	 */
	@ModifyVariable(method = "heal", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private float rpgProgression$rejuvenationHealing(float amount) {
		LivingEntity self = (LivingEntity) (Object) this;
		float modified = RejuvenationRuneService.modifyHealing(self, amount);
		OverflowRuneService.beginHealing(self, modified);
		return modified;
	}

	/**
	 * Runs after vanilla has applied the heal and closes the Overflow healing measurement opened
	 * at HEAD.
	 */
	@Inject(method = "heal", at = @At("RETURN"))
	private void brasaLor$finishOverflowHealing(float amount, CallbackInfo ci) {
		OverflowRuneService.finishHealing((LivingEntity) (Object) this);
	}

	/**
	 * These calls only start measurements and do not change the damage amount.
	 */
	@Inject(method = "hurtServer", at = @At("HEAD"))
	private void rpgProgression$beginLeechMeasurement(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
		LivingEntity self = (LivingEntity) (Object) this;
		LeechRuneService.begin(self, source);
		RecoveryRuneService.begin(self);
		OverflowRuneService.beginDamage(self);
	}

	@Inject(method = "hurtServer", at = @At("RETURN"))
	private void rpgProgression$finishMechanicMeasurements(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
		LivingEntity self = (LivingEntity) (Object) this;
		// A null or false return both count as not accepted, so rejected hits are finished that
		// way in every service below.
		boolean accepted = Boolean.TRUE.equals(cir.getReturnValue());
		DeadeyeRuneService.finish(self, accepted);
		MomentumRuneService.finish(self, accepted);
		RiposteRuneService.finish(self, accepted);
		OverkillRuneService.finish(self, accepted);
		RecoveryRuneService.finish(self, accepted);
		OverflowRuneService.finishDamage(self);
		LeechRuneService.end(self);
	}
}
