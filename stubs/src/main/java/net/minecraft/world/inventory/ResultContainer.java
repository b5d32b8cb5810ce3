// Stand-in for Minecraft 26.1's ResultContainer, so the mod can run here; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ResultContainer extends SimpleContainer {
    private RecipeHolder<?> recipeUsed;

    public ResultContainer() {
        super(1);
    }

    public void setRecipeUsed(RecipeHolder<?> recipeUsed) {
        this.recipeUsed = recipeUsed;
    }

    public RecipeHolder<?> getRecipeUsed() {
        return recipeUsed;
    }
}
