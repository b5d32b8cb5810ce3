// Stand-in for Minecraft 26.1's Repairable, so the mod can run here; not the real record.
package net.minecraft.world.item.enchantment;

import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record Repairable(Set<Identifier> items) {
    public boolean isValidRepairItem(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem().key() != null && items.contains(stack.getItem().key().identifier());
    }
}
