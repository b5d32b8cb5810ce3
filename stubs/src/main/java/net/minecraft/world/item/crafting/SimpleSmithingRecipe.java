// Stand-in for Minecraft 26.1's SimpleSmithingRecipe, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

public abstract class SimpleSmithingRecipe implements SmithingRecipe {
    protected final Recipe.CommonInfo commonInfo;

    public SimpleSmithingRecipe(Recipe.CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    protected abstract PlacementInfo createPlacementInfo();
}
