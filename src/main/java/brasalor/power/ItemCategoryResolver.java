/*
 * Gives a stack's power category, preferring a configured item profile and falling back to
 * inference from the stack itself; empty stacks are OTHER.
 */
package brasalor.power;

import brasalor.config.ProgressionConfigManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class ItemCategoryResolver {

    private ItemCategoryResolver() {}

    public static ItemPowerProfile.Category resolve(ItemStack stack) {
        if (stack.isEmpty()) return ItemPowerProfile.Category.OTHER;
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Unlike ItemProfileResolver, this does not consult the vanilla profile table.
        return ProgressionConfigManager.itemProfile(itemId)
                .map(ItemPowerProfile::category)
                .orElseGet(() -> StandardItemProfileInference.inferCategory(stack));
    }
}
