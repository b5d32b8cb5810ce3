// Stand-in for Minecraft 26.1's EnchantmentHelper, so the mod can run here; not the real class.
package net.minecraft.world.item.enchantment;

import java.util.Optional;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public static boolean hasAnyEnchantments(ItemStack stack) {
        return !getEnchantmentsForCrafting(stack).isEmpty();
    }

    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int cost, RegistryAccess registryAccess, Optional<? extends HolderSet<Enchantment>> set) {
        throw new UnsupportedOperationException("not in the stand-in host yet");
    }
}
