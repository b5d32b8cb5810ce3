// Stand-in for Minecraft 26.1's CraftingInput, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps the grid exactly as given, without the game's trimming of empty outer rows and columns, so
 * width and height stay as passed.
 */
public class CraftingInput implements RecipeInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (items.size() != width * height) {
            throw new IllegalArgumentException("Crafting grid of " + width + "x" + height + " needs " + width * height + " stacks, got " + items.size());
        }
        return new CraftingInput(width, height, List.copyOf(items));
    }

    public ItemStack getItem(int x, int y) {
        return items.get(x + y * width);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<ItemStack> items() {
        return items;
    }
}
