// Stand-in for Minecraft 26.1's RecipePropertySet, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipePropertySet {
    public static final ResourceKey<RecipePropertySet> SMITHING_BASE = ResourceKey.create(Registries.RECIPE_PROPERTY_SET, Identifier.withDefaultNamespace("smithing_base"));
    public static final ResourceKey<RecipePropertySet> SMITHING_TEMPLATE = ResourceKey.create(Registries.RECIPE_PROPERTY_SET, Identifier.withDefaultNamespace("smithing_template"));
    public static final ResourceKey<RecipePropertySet> SMITHING_ADDITION = ResourceKey.create(Registries.RECIPE_PROPERTY_SET, Identifier.withDefaultNamespace("smithing_addition"));
    private final Set<Item> items;

    public RecipePropertySet(Set<Item> items) {
        this.items = Set.copyOf(items);
    }

    public boolean test(ItemStack stack) {
        return items.contains(stack.getItem());
    }
}
