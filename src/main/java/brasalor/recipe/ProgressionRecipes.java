/*
 * Registers the serializers of the eight custom recipe types under ids from BrasaLor.id, so recipe
 * data and network sync can refer to them by those ids. Each call binds one recipe class's shared
 * SERIALIZER to its id.
 */
package brasalor.recipe;

import brasalor.BrasaLor;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ProgressionRecipes {
	private ProgressionRecipes() {
	}

	public static void initialize() {
		// The path given here is the serializer id that a recipe data file's type must name, under
		// the namespace BrasaLor.id supplies.
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, BrasaLor.id("rune_upgrade"), RuneUpgradeRecipe.SERIALIZER);
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, BrasaLor.id("rune_dismantle"), RuneDismantleRecipe.SERIALIZER);
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, BrasaLor.id("apex_dismantle"), ApexDismantleRecipe.SERIALIZER);
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, BrasaLor.id("apex_reconstruction"), ApexReconstructionRecipe.SERIALIZER);
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, BrasaLor.id("quality_material_upgrade"), QualityMaterialUpgradeRecipe.SERIALIZER);
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, BrasaLor.id("quality_material_class_upgrade"), QualityMaterialClassUpgradeRecipe.SERIALIZER);
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, BrasaLor.id("upgrade_stone_crafting"), UpgradeStoneCraftingRecipe.SERIALIZER);
		Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, BrasaLor.id("quality_smithing"), QualitySmithingRecipe.SERIALIZER);
		BrasaLor.LOGGER.info("Registered Better Progression custom recipe serializers.");
	}
}
