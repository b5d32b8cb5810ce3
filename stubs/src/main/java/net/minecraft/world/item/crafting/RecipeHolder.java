// Stand-in for Minecraft 26.1's RecipeHolder, so the mod can run here; not the real record.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

/**
 * Equality here compares id and value; the game's holder compares only id.
 */
public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
}
