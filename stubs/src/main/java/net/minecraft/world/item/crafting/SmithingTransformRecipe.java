// Stand-in for Minecraft 26.1's SmithingTransformRecipe, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.item.ItemStack;

/**
 * display() is not overridden, so it gives an empty list here, where the game builds a
 * SmithingRecipeDisplay.
 */
@SuppressWarnings("unchecked")
public class SmithingTransformRecipe extends SimpleSmithingRecipe {
    public static final MapCodec<SmithingTransformRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> RecordCodecBuilder.build(List.of(
            Recipe.CommonInfo.MAP_CODEC.forGetter((SmithingTransformRecipe r) -> r.commonInfo),
            Ingredient.CODEC.optionalFieldOf("template").forGetter((SmithingTransformRecipe r) -> r.template),
            Ingredient.CODEC.fieldOf("base").forGetter((SmithingTransformRecipe r) -> r.base),
            Ingredient.CODEC.optionalFieldOf("addition").forGetter((SmithingTransformRecipe r) -> r.addition),
            TransmuteResult.CODEC.fieldOf("result").forGetter((SmithingTransformRecipe r) -> r.result)),
            a -> new SmithingTransformRecipe((Recipe.CommonInfo) a[0], (Optional<Ingredient>) a[1], (Ingredient) a[2], (Optional<Ingredient>) a[3], (TransmuteResult) a[4])));
    // The stream codec is not kept by the stand-in's RecipeSerializer.
    public static final RecipeSerializer<SmithingTransformRecipe> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, null);
    final Optional<Ingredient> template;
    final Ingredient base;
    final Optional<Ingredient> addition;
    final TransmuteResult result;

    public SmithingTransformRecipe(Recipe.CommonInfo commonInfo, Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition, TransmuteResult result) {
        super(commonInfo);
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input) {
        return result.apply(input.base());
    }

    @Override
    public Optional<Ingredient> templateIngredient() {
        return template;
    }

    @Override
    public Ingredient baseIngredient() {
        return base;
    }

    @Override
    public Optional<Ingredient> additionIngredient() {
        return addition;
    }

    @Override
    public RecipeSerializer<SmithingTransformRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    protected PlacementInfo createPlacementInfo() {
        return PlacementInfo.createFromOptionals(List.of(template, Optional.of(base), addition));
    }
}
