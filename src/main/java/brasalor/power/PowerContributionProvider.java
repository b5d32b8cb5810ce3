/*
 * Computes extra power for a particular item stack in a given evaluation context.
 */
package brasalor.power;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface PowerContributionProvider {
    double contribution(ItemStack stack, ItemPowerContext context);
}
