// Stand-in for Minecraft 26.1's PlacementInfo, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

public class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);
    private final List<Ingredient> ingredients;
    private final boolean impossibleToPlace;

    private PlacementInfo(List<Ingredient> ingredients, boolean impossibleToPlace) {
        this.ingredients = ingredients;
        this.impossibleToPlace = impossibleToPlace;
    }

    public static PlacementInfo create(List<Ingredient> ingredients) {
        return ingredients.isEmpty() ? NOT_PLACEABLE : new PlacementInfo(List.copyOf(ingredients), false);
    }

    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> ingredients) {
        return create(ingredients.stream().flatMap(Optional::stream).toList());
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }

    public boolean isImpossibleToPlace() {
        return impossibleToPlace;
    }
}
