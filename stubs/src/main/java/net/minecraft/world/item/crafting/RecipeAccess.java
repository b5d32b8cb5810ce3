// Stand-in for Minecraft 26.1's RecipeAccess, so the mod can run here; not the real interface.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public interface RecipeAccess {
    RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key);
}
