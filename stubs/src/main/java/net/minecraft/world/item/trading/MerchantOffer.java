// Stand-in for Minecraft 26.1's MerchantOffer, so the mod can run here; not the real class.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

// Only the result is kept; nothing here reads the costs, uses or xp.
public class MerchantOffer {
    private final ItemStack result;

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }
}
