package brasalor.mixin;

import brasalor.rune.MarksmanDistanceAccess;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sums the distance an arrow has moved since it was shot, so Marksman reads the path actually
 * travelled rather than the straight line back to the shooter.
 */
@Mixin(AbstractArrow.class)
public abstract class AbstractArrowMarksmanDistanceMixin implements MarksmanDistanceAccess {
	@Unique
	private double brasaLor$travelledBeforeLastPosition;
	/**
	 * Null until the arrow is shot; an arrow that was never shot has travelled nothing.
	 */
	@Unique
	private Vec3 brasaLor$lastPosition;

	@Inject(method = "shoot(DDDFF)V", at = @At("RETURN"))
	private void brasaLor$startTravel(double x, double y, double z, float velocity, float inaccuracy, CallbackInfo ci) {
		// A second shoot call starts a new flight.
		this.brasaLor$travelledBeforeLastPosition = 0.0D;
		// Travel is measured from where the arrow sits once shoot has returned, and a second shoot
		// call restarts it.
		this.brasaLor$lastPosition = ((AbstractArrow) (Object) this).position();
	}

	/**
	 * At HEAD the position is where the previous tick left the arrow, so each tick adds exactly
	 * one completed step.
	 */
	@Inject(method = "tick", at = @At("HEAD"))
	private void brasaLor$recordTravel(CallbackInfo ci) {
		// An arrow that was never shot accumulates nothing.
		if (this.brasaLor$lastPosition == null) {
			return;
		}
		// The running total must take in the last segment before the marker moves, or that segment
		// is lost.
		this.brasaLor$travelledBeforeLastPosition = this.brasaLor$travelDistance();
		this.brasaLor$lastPosition = ((AbstractArrow) (Object) this).position();
	}

	@Override
	public double brasaLor$travelDistance() {
		if (this.brasaLor$lastPosition == null) {
			return 0.0D;
		}
		// The segment since the last recorded position counts too, so a hit in mid-tick sees the
		// full path up to the arrow's current position.
		return this.brasaLor$travelledBeforeLastPosition + ((AbstractArrow) (Object) this).position().distanceTo(this.brasaLor$lastPosition);
	}
}
