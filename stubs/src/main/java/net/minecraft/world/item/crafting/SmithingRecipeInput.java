// Stand-in for Minecraft 26.1's SmithingRecipeInput, so the mod can run here; not the real record.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SmithingRecipeInput(ItemStack template, ItemStack base, ItemStack addition) implements RecipeInput {
}
