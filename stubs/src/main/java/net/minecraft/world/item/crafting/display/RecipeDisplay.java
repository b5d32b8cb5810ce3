// Stand-in for Minecraft 26.1's RecipeDisplay, so the mod can run here; not the real interface.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
}
