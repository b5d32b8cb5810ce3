/*
 * Brackets a slime's removal with a derived spawn context: on entry it pushes a cube-split context
 * whose parent is this slime, so cubes spawned while it is removed see that parent, and on return
 * it pops that context.
 */
package brasalor.mixin;

import brasalor.mob.DerivedSpawnContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.cubemob.Slime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Slime.class)
public abstract class SlimeDerivedSpawnContextMixin {
	/**
	 * Carries the result of the push at the head of remove to its return, because a pop is wanted
	 * only when a push happened.
	 */
	@Unique
	private boolean rpgProgression$pushedDerivedContext;

	/**
	 * Cubes split off while the slime is being removed inherit it as parent.
	 */
	@Inject(method = "remove", at = @At("HEAD"))
	private void rpgProgression$beginSplitContext(Entity.RemovalReason reason, CallbackInfo ci) {
		this.rpgProgression$pushedDerivedContext = DerivedSpawnContext.pushFromParent((Slime) (Object) this, DerivedSpawnContext.Kind.CUBE_SPLIT);
	}

	@Inject(method = "remove", at = @At("RETURN"))
	private void rpgProgression$endSplitContext(Entity.RemovalReason reason, CallbackInfo ci) {
		// Pops only when the matching head injection pushed, so a removal that pushed nothing
		// leaves the context stack unchanged.
		DerivedSpawnContext.popIfPushed(this.rpgProgression$pushedDerivedContext);
		// Cleared after the pop, so a later remove call that pushes nothing cannot pop a second
		// time on the same stale flag.
		this.rpgProgression$pushedDerivedContext = false;
	}
}
