/*
 * Defines a single shared crafting recipe that builds an upgrade stone from a plus-shaped layout
 * in a full three-by-three grid. resolve is the one check used by both matches and assemble. It
 * needs an item whose registry path contains "stone" in the center and empty corners. It also
 * needs four edge stacks of quality material or masterwork catalyst carrying equal
 * QualityMaterialData. The shared material's upgrade class and its stage's target quality become
 * the new stone's data.
 */
package brasalor.recipe;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityMaterialData;
import brasalor.component.UpgradeStoneData;
import brasalor.content.ProgressionItems;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class UpgradeStoneCraftingRecipe extends CustomRecipe {
	public static final UpgradeStoneCraftingRecipe INSTANCE = new UpgradeStoneCraftingRecipe();
	public static final MapCodec<UpgradeStoneCraftingRecipe> CODEC = MapCodec.unit(INSTANCE);
	public static final StreamCodec<RegistryFriendlyByteBuf, UpgradeStoneCraftingRecipe> STREAM_CODEC = StreamCodec
		.unit(INSTANCE);
	public static final RecipeSerializer<UpgradeStoneCraftingRecipe> SERIALIZER = new RecipeSerializer<>(CODEC,
		STREAM_CODEC);

	/**
	 * These are row-major slot indexes in the three-by-three grid: 0 to 2 are the top row, 3 to 5
	 * the middle row and 6 to 8 the bottom row.
	 */
	private static final int TOP = 1;
	private static final int LEFT = 3;
	private static final int CENTER = 4;
	private static final int RIGHT = 5;
	private static final int BOTTOM = 7;

	private UpgradeStoneCraftingRecipe() {
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		return resolve(input) != null;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		QualityMaterialData material = resolve(input);
		if (material == null) {
			return ItemStack.EMPTY;
		}
		ItemStack result = new ItemStack(ProgressionItems.UPGRADE_STONE);
		result.set(
			ProgressionComponents.UPGRADE_STONE,
			new UpgradeStoneData(
				material.upgradeClass(),
				material.stage().targetQuality()
			)
		);
		return result;
	}

	@Override
	public RecipeSerializer<? extends CustomRecipe> getSerializer() {
		return SERIALIZER;
	}

	private static QualityMaterialData resolve(CraftingInput input) {
		// Fixed slot indexes only hold for a full nine-slot grid, so smaller inputs are rejected
		// before any get call.
		if (input.items().size() != 9) {
			return null;
		}
		// Only the center item's registry path is checked; none of its data components are read
		// into the result.
		ItemStack center = input.items().get(CENTER);
		if (!isStoneNamed(center)) {
			return null;
		}
		if (!input.items().get(0).isEmpty() || !input.items().get(2).isEmpty()
			|| !input.items().get(6).isEmpty()
			|| !input.items().get(8).isEmpty()) {
			return null;
		}

		QualityMaterialData expected = null;

		// Each of the four edges must resolve to data equal to the first one found, so an empty
		// edge, or a different material or stage, yields null.
		for (int slot : new int[]{TOP, LEFT, RIGHT, BOTTOM}) {
			QualityMaterialData data = upgradeMaterialData(input.items().get(slot));
			if (data == null) {
				return null;
			}
			if (expected == null) {
				expected = data;
			} else if (!expected.equals(data)) {
				return null;
			}
		}

		return expected;
	}

	private static QualityMaterialData upgradeMaterialData(ItemStack stack) {
		if (stack.isEmpty()) {
			return null;
		}
		if (!(stack.is(ProgressionItems.QUALITY_MATERIAL) || stack.is(ProgressionItems.MASTERWORK_CATALYST))) {
			return null;
		}
		// Returns null when the item type matches but the component is missing, which resolve
		// treats as a mismatch.
		return stack.get(ProgressionComponents.QUALITY_MATERIAL);
	}

	private static boolean isStoneNamed(ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}
		return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().contains("stone");
	}
}
