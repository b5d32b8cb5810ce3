// Stand-in for Minecraft 26.1's PlacementInfo, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

public class PlacementInfo {
    private final List<Ingredient> ingredients;

    private PlacementInfo(List<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> ingredients) {
        return new PlacementInfo(ingredients.stream().flatMap(Optional::stream).toList());
    }
}
