/*
 * Merges four identical quality materials into one of the next stage. Every occupied slot must be
 * a quality material whose data is present, below the max stage, and equal to the first one found.
 * matches also requires exactly four such slots, and assemble turns the shared data into
 * data.upgraded(), choosing the result item from the new stage.
 */
package brasalor.recipe;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityMaterialData;
import brasalor.content.ProgressionItems;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class QualityMaterialUpgradeRecipe extends CustomRecipe {
	public static final QualityMaterialUpgradeRecipe INSTANCE = new QualityMaterialUpgradeRecipe();
	public static final MapCodec<QualityMaterialUpgradeRecipe> CODEC = MapCodec.unit(INSTANCE);
	public static final StreamCodec<RegistryFriendlyByteBuf, QualityMaterialUpgradeRecipe> STREAM_CODEC = StreamCodec.unit(INSTANCE);
	public static final RecipeSerializer<QualityMaterialUpgradeRecipe> SERIALIZER = new RecipeSerializer<>(CODEC, STREAM_CODEC);

	private QualityMaterialUpgradeRecipe() {
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		QualityMaterialData expected = null;
		int count = 0;
		for (ItemStack stack : input.items()) {
			if (stack.isEmpty()) {
				continue;
			}
			// Only plain quality materials count here; a masterwork catalyst in the grid rejects
			// the recipe.
			if (!stack.is(ProgressionItems.QUALITY_MATERIAL)) {
				return false;
			}
			QualityMaterialData data = stack.get(ProgressionComponents.QUALITY_MATERIAL);
			// Data at the max stage can't be raised further, so it never matches.
			if (data == null || data.stage().isMax()) {
				return false;
			}
			if (expected == null) {
				expected = data;
			} else if (!expected.equals(data)) {
				return false;
			}
			count++;
		}
		// Four occupied slots, each counted once whatever its stack size, so a 2x2 block or any
		// four scattered slots work.
		return count == 4 && expected != null;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		QualityMaterialData data = null;
		for (ItemStack stack : input.items()) {
			if (stack.isEmpty()) {
				continue;
			}
			if (!stack.is(ProgressionItems.QUALITY_MATERIAL)) {
				return ItemStack.EMPTY;
			}
			QualityMaterialData found = stack.get(ProgressionComponents.QUALITY_MATERIAL);
			if (found == null || found.stage().isMax()) {
				return ItemStack.EMPTY;
			}
			if (data == null) {
				data = found;
			} else if (!data.equals(found)) {
				return ItemStack.EMPTY;
			}
		}
		if (data == null) {
			return ItemStack.EMPTY;
		}
		// The new data comes from upgraded(); the step into MASTERWORK_CATALYST produces a
		// masterwork catalyst item instead of a quality material.
		QualityMaterialData upgraded = data.upgraded();
		ItemStack result = new ItemStack(upgraded.stage() == QualityMaterialData.Stage.MASTERWORK_CATALYST
			? ProgressionItems.MASTERWORK_CATALYST
			: ProgressionItems.QUALITY_MATERIAL);
		result.set(ProgressionComponents.QUALITY_MATERIAL, upgraded);
		return result;
	}

	@Override
	public RecipeSerializer<? extends CustomRecipe> getSerializer() {
		return SERIALIZER;
	}
}
