/*
 * Stops mining when MiningGateService.allows rejects the main-hand item for the block: the
 * player's break speed is set to zero and MiningGateFeedback.maybeShow is called. Players with
 * instabuild are exempt.
 */
package brasalor.mixin;

import brasalor.quality.MiningGateFeedback;
import brasalor.quality.MiningGateService;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerMiningGateMixin {
	@Inject(method = "getDestroySpeed(Lnet/minecraft/world/level/block/state/BlockState;)F", at = @At("RETURN"), cancellable = true)
	private void brasaLor$applyQualityMiningGate(BlockState state, CallbackInfoReturnable<Float> cir) {
		Player self = (Player) (Object) this;
		if (self.getAbilities().instabuild) {
			return;
		}

		ItemStack tool = self.getMainHandItem();
		if (MiningGateService.allows(tool, state)) {
			return;
		}

		MiningGateFeedback.maybeShow(self);
		// A speed of zero means the block makes no progress toward breaking while this item is
		// held.
		cir.setReturnValue(0.0f);
	}
}
