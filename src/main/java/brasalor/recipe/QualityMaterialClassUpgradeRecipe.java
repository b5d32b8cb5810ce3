/*
 * Combines nine identical quality materials or masterwork catalysts into one item of the next
 * upgrade class, keeping the same stage. matches and assemble each check the grid on their own:
 * every occupied slot must be one of the two resource items, carry quality material data below
 * CLASS_IV, and equal the first data seen. assemble then raises the class number by one and picks
 * the result item from the stage.
 */
package brasalor.recipe;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityMaterialData;
import brasalor.component.UpgradeClass;
import brasalor.content.ProgressionItems;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class QualityMaterialClassUpgradeRecipe extends CustomRecipe {
	public static final QualityMaterialClassUpgradeRecipe INSTANCE = new QualityMaterialClassUpgradeRecipe();
	public static final MapCodec<QualityMaterialClassUpgradeRecipe> CODEC = MapCodec.unit(INSTANCE);
	public static final StreamCodec<RegistryFriendlyByteBuf, QualityMaterialClassUpgradeRecipe> STREAM_CODEC = StreamCodec.unit(INSTANCE);
	public static final RecipeSerializer<QualityMaterialClassUpgradeRecipe> SERIALIZER = new RecipeSerializer<>(CODEC, STREAM_CODEC);

	private QualityMaterialClassUpgradeRecipe() {
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		QualityMaterialData expected = null;
		int count = 0;
		for (ItemStack stack : input.items()) {
			if (stack.isEmpty()) {
				continue;
			}
			if (!isUpgradeResource(stack)) {
				return false;
			}
			QualityMaterialData data = stack.get(ProgressionComponents.QUALITY_MATERIAL);
			// CLASS_IV is treated as the cap, so a material already at CLASS_IV can't be raised
			// further.
			if (data == null || data.upgradeClass() == UpgradeClass.CLASS_IV) {
				return false;
			}
			if (expected == null) {
				expected = data;
			} else if (!expected.equals(data)) {
				return false;
			}
			count++;
		}
		// Counts slots, not stack sizes: nine occupied slots fill the 3x3 grid, and any empty slot
		// fails.
		return count == 9 && expected != null;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		QualityMaterialData data = null;
		int count = 0;
		for (ItemStack stack : input.items()) {
			if (stack.isEmpty()) {
				continue;
			}
			if (!isUpgradeResource(stack)) {
				return ItemStack.EMPTY;
			}
			QualityMaterialData found = stack.get(ProgressionComponents.QUALITY_MATERIAL);
			if (found == null || found.upgradeClass() == UpgradeClass.CLASS_IV) {
				return ItemStack.EMPTY;
			}
			if (data == null) {
				data = found;
			} else if (!data.equals(found)) {
				return ItemStack.EMPTY;
			}
			count++;
		}
		if (data == null || count != 9) {
			return ItemStack.EMPTY;
		}
		// Example: data whose class number is 2 becomes data with fromNumber(3), the stage
		// unchanged.
		QualityMaterialData upgraded = new QualityMaterialData(UpgradeClass.fromNumber(data.upgradeClass().number() + 1), data.stage());
		// The result item follows the stage, not the inputs: the MASTERWORK_CATALYST stage gives a
		// masterwork catalyst, any other stage a quality material.
		ItemStack result = new ItemStack(upgraded.stage() == QualityMaterialData.Stage.MASTERWORK_CATALYST
			? ProgressionItems.MASTERWORK_CATALYST
			: ProgressionItems.QUALITY_MATERIAL);
		result.set(ProgressionComponents.QUALITY_MATERIAL, upgraded);
		return result;
	}

	private static boolean isUpgradeResource(ItemStack stack) {
		// Only these two item types take part; anything else in the grid rejects the recipe.
		return stack.is(ProgressionItems.QUALITY_MATERIAL) || stack.is(ProgressionItems.MASTERWORK_CATALYST);
	}

	@Override
	public RecipeSerializer<? extends CustomRecipe> getSerializer() {
		return SERIALIZER;
	}
}
