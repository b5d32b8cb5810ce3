/*
 * Two server-side hooks bracket onHitEntity. The head hook saves the base damage and writes the
 * scaled value. The return hook puts the saved value back. The active flag pairs them, so a
 * restore happens only after a swap.
 */
package brasalor.mixin;

import brasalor.quality.QualityProjectileDamageService;

import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales a thrown trident's base damage by its quality multiplier while an
 * entity hit is processed, then restores the original base damage.
 */
@Mixin(ThrownTrident.class)
public abstract class ThrownTridentQualityDamageMixin {
	/**
	 * Only meaningful while brasaLor$qualityDamageActive is true.
	 */
	@Unique
	private double brasaLor$qualityOriginalBaseDamage;

	@Unique
	private boolean brasaLor$qualityDamageActive;

	@Inject(
		method = "onHitEntity(Lnet/minecraft/world/phys/EntityHitResult;)V",
		at = @At("HEAD")
	)
	private void brasaLor$applyQualityRawDamage(EntityHitResult hit, CallbackInfo ci) {
		ThrownTrident self = (ThrownTrident) (Object) this;
		if (self.level().isClientSide()) {
			return;
		}

		double multiplier = QualityProjectileDamageService.multiplier(self);
		// A multiplier within a billionth of 1 is skipped, so no swap and no restore happen.
		if (Math.abs(multiplier - 1.0D) < 0.000000001D) {
			return;
		}

		AbstractArrowAccessor access = (AbstractArrowAccessor) self;
		// The original is saved before it is overwritten. For example, base 8.0 with multiplier
		// 1.25 hits as 10.0 and is restored to 8.0.
		this.brasaLor$qualityOriginalBaseDamage = access.brasaLor$getBaseDamage();
		this.brasaLor$qualityDamageActive = true;
		access.brasaLor$setBaseDamage(
			this.brasaLor$qualityOriginalBaseDamage * multiplier
		);
	}

	@Inject(
		method = "onHitEntity(Lnet/minecraft/world/phys/EntityHitResult;)V",
		at = @At("RETURN")
	)
	private void brasaLor$restoreRawDamage(EntityHitResult hit, CallbackInfo ci) {
		if (!this.brasaLor$qualityDamageActive) {
			return;
		}
		ThrownTrident self = (ThrownTrident) (Object) this;
		((AbstractArrowAccessor) self).brasaLor$setBaseDamage(
			this.brasaLor$qualityOriginalBaseDamage
		);
		// Clearing the flag keeps a later hit without a swap from writing back a stale value.
		this.brasaLor$qualityDamageActive = false;
	}
}
