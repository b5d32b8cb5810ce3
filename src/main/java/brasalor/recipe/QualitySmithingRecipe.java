/*
 * Smithing-table recipe read from data files with an optional template, a required base and an
 * optional addition ingredient. The codec and stream codec read and write those three fields plus
 * the shared recipe info. The stored ingredients feed only slot placement and the recipe-book
 * display; which stacks match and what they produce come from QualitySmithingLogic, so the
 * ingredients don't limit matching.
 */
package brasalor.recipe;

import brasalor.quality.QualitySmithingLogic;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleSmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.level.Level;

/**
 * Smithing-table recipe for quality gear upgrades.
 *
 * <p>Matching and output are delegated to QualitySmithingLogic, which works on the raw inputs.
 */
public final class QualitySmithingRecipe extends SimpleSmithingRecipe {
	/**
	 * "template" and "addition" may be absent and decode to Optional.empty, while "base" is
	 * required, so a recipe file without it fails to decode.
	 */
	public static final MapCodec<QualitySmithingRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
		Recipe.CommonInfo.MAP_CODEC.forGetter(recipe -> recipe.commonInfo),
		Ingredient.CODEC.optionalFieldOf("template").forGetter(recipe -> recipe.template),
		Ingredient.CODEC.fieldOf("base").forGetter(recipe -> recipe.base),
		Ingredient.CODEC.optionalFieldOf("addition").forGetter(recipe -> recipe.addition)
	).apply(instance, QualitySmithingRecipe::new));

	/**
	 * The field order must follow the constructor's parameters, since composite passes the decoded
	 * values to QualitySmithingRecipe::new by position; the optional stream codecs carry the
	 * absent case.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, QualitySmithingRecipe> STREAM_CODEC = StreamCodec.composite(
		Recipe.CommonInfo.STREAM_CODEC, recipe -> recipe.commonInfo,
		Ingredient.OPTIONAL_CONTENTS_STREAM_CODEC, recipe -> recipe.template,
		Ingredient.CONTENTS_STREAM_CODEC, recipe -> recipe.base,
		Ingredient.OPTIONAL_CONTENTS_STREAM_CODEC, recipe -> recipe.addition,
		QualitySmithingRecipe::new);

	public static final RecipeSerializer<QualitySmithingRecipe> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

	private final Optional<Ingredient> template;
	private final Ingredient base;
	private final Optional<Ingredient> addition;

	/**
	 * Public because both codecs build instances through this constructor.
	 */
	public QualitySmithingRecipe(Recipe.CommonInfo commonInfo, Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition) {
		super(commonInfo);
		this.template = template;
		this.base = base;
		this.addition = addition;
	}

	@Override
	public boolean matches(SmithingRecipeInput input, Level level) {
		// The stored ingredients aren't consulted; any three stacks the logic accepts match,
		// whatever the data file lists.
		return QualitySmithingLogic.matches(input.template(), input.base(), input.addition());
	}

	@Override
	public ItemStack assemble(SmithingRecipeInput input) {
		return QualitySmithingLogic.assemble(input.template(), input.base(), input.addition());
	}

	@Override
	public RecipeSerializer<? extends SimpleSmithingRecipe> getSerializer() {
		return SERIALIZER;
	}

	/**
	 * These getters hand out the stored ingredients, with template and addition still wrapped in
	 * Optional when absent.
	 */
	public Optional<Ingredient> templateIngredient() {
		return this.template;
	}

	public Ingredient baseIngredient() {
		return this.base;
	}

	public Optional<Ingredient> additionIngredient() {
		return this.addition;
	}

	@Override
	protected PlacementInfo createPlacementInfo() {
		// The order template, base, addition follows the table's three input slots; the base is
		// wrapped so that all three entries are passed as Optionals.
		return PlacementInfo.createFromOptionals(List.of(this.template, Optional.of(this.base), this.addition));
	}

	@Override
	public List<RecipeDisplay> display() {
		// Optional ingredients go through optionalIngredientToDisplay, which also covers the
		// absent case; the base display is reused for the result slot and the station shown is the
		// smithing table.
		SlotDisplay templateDisplay = Ingredient.optionalIngredientToDisplay(this.template);
		SlotDisplay baseDisplay = this.base.display();
		SlotDisplay additionDisplay = Ingredient.optionalIngredientToDisplay(this.addition);
		// The real result depends on the inputs' quality; show the base item as a stand-in.
		return List.of(new SmithingRecipeDisplay(templateDisplay, baseDisplay, additionDisplay, baseDisplay, new SlotDisplay.ItemSlotDisplay(Items.SMITHING_TABLE)));
	}
}
