// Stand-in for Minecraft 26.1's ShapedRecipe, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    /**
     * Encoding always throws in this stub; the game's codec can also write a shaped recipe back
     * out.
     */
    public static final MapCodec<ShapedRecipe> MAP_CODEC = MapCodec.of(ShapedRecipe::decode, (recipe, json) -> {
        throw new UnsupportedOperationException("not in the stand-in host yet");
    });
    // The stream codec is not kept by the stand-in's RecipeSerializer.
    public static final RecipeSerializer<ShapedRecipe> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, null);
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    /**
     * Unlike the game, this reads only the pattern, key and result id and count, allows any
     * pattern size, keeps empty edge rows and columns, and accepts key symbols the pattern never
     * uses.
     */
    private static ShapedRecipe decode(JsonObject json) {
        List<String> rows = new ArrayList<>();
        json.getAsJsonArray("pattern").forEach(row -> rows.add(row.getAsString()));
        JsonObject key = json.getAsJsonObject("key");
        int width = rows.get(0).length();
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (String row : rows) {
            if (row.length() != width) {
                throw new IllegalArgumentException("Pattern rows must be the same width");
            }
            for (char symbol : row.toCharArray()) {
                if (symbol != ' ' && !key.has(String.valueOf(symbol))) {
                    throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                }
                cells.add(symbol == ' ' ? Optional.empty() : Optional.of(Ingredient.CODEC.decode(key.get(String.valueOf(symbol)))));
            }
        }
        JsonObject out = json.getAsJsonObject("result");
        Identifier id = Identifier.parse(out.get("id").getAsString());
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new IllegalArgumentException("Unknown item: " + id);
        }
        return new ShapedRecipe(width, rows.size(), cells, new ItemStack(BuiltInRegistries.ITEM.getValue(id), out.has("count") ? out.get("count").getAsInt() : 1));
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        for (int dx = 0; dx + width <= input.width(); dx++) {
            for (int dy = 0; dy + height <= input.height(); dy++) {
                if (matches(input, dx, dy, false) || matches(input, dx, dy, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matches(CraftingInput input, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx, py = y - dy;
                Optional<Ingredient> cell = px >= 0 && py >= 0 && px < width && py < height
                        ? ingredients.get((mirrored ? width - 1 - px : px) + py * width) : Optional.empty();
                if (!Ingredient.testOptionalIngredient(cell, input.getItem(x, y))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return SERIALIZER;
    }
}
