// Stand-in for Minecraft 26.1's CustomRecipe, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
}
