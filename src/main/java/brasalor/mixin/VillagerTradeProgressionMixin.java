/*
 * Each time getOffers returns, passes the offer list to VillagerTradeScalingService.process, but
 * only for a Villager; other AbstractVillager subclasses such as wandering traders pass through
 * untouched.
 */
package brasalor.mixin;

import brasalor.trade.VillagerTradeScalingService;

import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractVillager.class)
public abstract class VillagerTradeProgressionMixin {
	@Inject(method = "getOffers", at = @At("RETURN"))
	private void rpgProgression$scaleNewVillagerOffers(CallbackInfoReturnable<MerchantOffers> cir) {
		// The pattern cast both filters to Villager and yields the typed reference that the
		// service needs.
		if (!((Object) this instanceof Villager villager)) {
			return;
		}
		VillagerTradeScalingService.process(villager, cir.getReturnValue());
	}
}
