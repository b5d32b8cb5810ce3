// Stand-in for Minecraft 26.1's SimpleSmithingRecipe, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

public abstract class SimpleSmithingRecipe implements SmithingRecipe {
    protected final Recipe.CommonInfo commonInfo;
    private PlacementInfo placementInfo;

    public SimpleSmithingRecipe(Recipe.CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    @Override
    public abstract RecipeSerializer<? extends SimpleSmithingRecipe> getSerializer();

    protected abstract PlacementInfo createPlacementInfo();

    @Override
    public PlacementInfo placementInfo() {
        if (placementInfo == null) {
            placementInfo = createPlacementInfo();
        }
        return placementInfo;
    }

    @Override
    public boolean showNotification() {
        return commonInfo.showNotification();
    }
}
