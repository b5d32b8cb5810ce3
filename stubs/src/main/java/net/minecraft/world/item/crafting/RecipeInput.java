// Stand-in for Minecraft 26.1's RecipeInput, so the mod can run here; not the real interface.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
