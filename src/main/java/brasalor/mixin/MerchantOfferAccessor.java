/*
 * Mixin setter for MerchantOffer's final result field; @Mutable removes the final modifier so the
 * traded item can be replaced on an existing offer.
 */
package brasalor.mixin;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MerchantOffer.class)
public interface MerchantOfferAccessor {
	@Accessor("result")
	@Mutable
	void rpgProgression$setResult(ItemStack result);
}
