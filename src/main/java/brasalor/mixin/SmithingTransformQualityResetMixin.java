package brasalor.mixin;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.quality.MaterialFamily;
import brasalor.quality.MaterialFamilyResolver;
import brasalor.quality.MaterialTransformationLogic;
import brasalor.rune.RuneSlotCapacityService;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When a Smithing Transform changes an item's material family, the result is
 * passed through the material transformation logic. The transform yields an
 * empty result if the new item at average quality could not hold the source's
 * runes.
 *
 * Same-family transforms are left unchanged.
 */
@Mixin(SmithingTransformRecipe.class)
public abstract class SmithingTransformQualityResetMixin {
	@Inject(
		method = "assemble(Lnet/minecraft/world/item/crafting/SmithingRecipeInput;)Lnet/minecraft/world/item/ItemStack;",
		at = @At("RETURN"),
		cancellable = true
	)
	private void brasaLor$resetQualityOnMaterialTransform(
		SmithingRecipeInput input,
		CallbackInfoReturnable<ItemStack> cir
	) {
		ItemStack source = input.base();
		ItemStack vanillaResult = cir.getReturnValue();
		// Empty inputs or results, such as an unmatched recipe, pass through.
		if (source.isEmpty() || vanillaResult.isEmpty()) {
			return;
		}

		MaterialFamily sourceFamily = MaterialFamilyResolver.resolve(source).orElse(null);
		MaterialFamily resultFamily = MaterialFamilyResolver.resolve(vanillaResult).orElse(null);
		// Items with an unknown family on either side keep vanilla behavior.
		if (sourceFamily == null || resultFamily == null
			|| sourceFamily.id().equals(resultFamily.id())) {
			return;
		}

		// Capacity is checked on a copy forced to average quality, so the real result is left as
		// is until the check passes.
		ItemStack averageResult = vanillaResult.copy();
		averageResult.set(ProgressionComponents.QUALITY, QualityTier.AVERAGE);
		int resultingAverageCapacity = RuneSlotCapacityService.capacity(averageResult);
		// Returning empty blocks the craft instead of dropping runes the new item could not hold.
		if (!MaterialTransformationLogic.runeCapacityIsSafe(source, resultingAverageCapacity)) {
			cir.setReturnValue(ItemStack.EMPTY);
			return;
		}
		cir.setReturnValue(MaterialTransformationLogic.applyMaterialTransformation(vanillaResult));
	}
}
