/*
 * Wraps Zombie.hurtServer in a derived spawn context of kind ZOMBIE_REINFORCEMENT, with this
 * zombie as parent. The head hook pushes the context and records whether a push happened. The
 * return hook pops only in that case.
 */
package brasalor.mixin;

import brasalor.mob.DerivedSpawnContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Zombie.class)
public abstract class ZombieDerivedSpawnContextMixin {
	@Unique
	private boolean rpgProgression$pushedDerivedContext;

	@Inject(method = "hurtServer", at = @At("HEAD"))
	private void rpgProgression$beginReinforcementContext(
		ServerLevel level,
		DamageSource source,
		float damage,
		CallbackInfoReturnable<Boolean> cir
	) {
		// The result is stored per zombie so the matching return hook knows whether it has
		// anything to pop.
		this.rpgProgression$pushedDerivedContext = DerivedSpawnContext.pushFromParent(
			(Zombie) (Object) this,
			DerivedSpawnContext.Kind.ZOMBIE_REINFORCEMENT
		);
	}

	@Inject(method = "hurtServer", at = @At("RETURN"))
	private void rpgProgression$endReinforcementContext(
		ServerLevel level,
		DamageSource source,
		float damage,
		CallbackInfoReturnable<Boolean> cir
	) {
		DerivedSpawnContext.popIfPushed(this.rpgProgression$pushedDerivedContext);
		// The reset keeps a later call from popping a context it never pushed.
		this.rpgProgression$pushedDerivedContext = false;
	}
}
