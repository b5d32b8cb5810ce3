/*
 * Lets items that QualityEligibility accepts go into the smithing base slot, both by direct
 * placement and by shift-click quick move. The static hook rebuilds the slot definition vanilla
 * returns: it copies each input slot and the result slot, and widens only slot 1's placement test
 * with an OR. The instance hook turns a false canMoveIntoInputSlots answer into true for eligible
 * stacks.
 */
package brasalor.mixin;

import brasalor.quality.QualityEligibility;

import java.util.function.Predicate;

import net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SmithingMenu.class)
public abstract class SmithingMenuDynamicQualityBaseMixin {
	@Inject(
		method = "createInputSlotDefinitions",
		at = @At("RETURN"),
		cancellable = true
	)
	private static void brasalor$allowDynamicQualityBaseSlot(
		RecipeAccess recipeAccess,
		CallbackInfoReturnable<ItemCombinerMenuSlotDefinition> cir
	) {
		ItemCombinerMenuSlotDefinition original = cir.getReturnValue();
		// A null definition is passed through unchanged.
		if (original == null) {
			return;
		}

		ItemCombinerMenuSlotDefinition.Builder builder =
			ItemCombinerMenuSlotDefinition.create();

		for (ItemCombinerMenuSlotDefinition.SlotDefinition slot : original.getSlots()) {
			Predicate<ItemStack> mayPlace = slot.mayPlace();
			// Slot 1 is the smithing base slot
			if (slot.slotIndex() == 1) {
				// The lambda needs a final reference, and mayPlace is reassigned on the next line.
				Predicate<ItemStack> originalPredicate = mayPlace;
				mayPlace = stack ->
					originalPredicate.test(stack) || QualityEligibility.isEligible(stack);
			}
			builder.withSlot(slot.slotIndex(), slot.x(), slot.y(), mayPlace);
		}

		ItemCombinerMenuSlotDefinition.SlotDefinition result = original.getResultSlot();
		// The builder starts empty, so the result slot has to be copied across too.
		builder.withResultSlot(result.slotIndex(), result.x(), result.y());
		cir.setReturnValue(builder.build());
	}

	@Inject(
		method = "canMoveIntoInputSlots",
		at = @At("RETURN"),
		cancellable = true
	)
	private void brasalor$allowDynamicQualityQuickMove(
		ItemStack stack,
		CallbackInfoReturnable<Boolean> cir
	) {
		if (!cir.getReturnValue() && QualityEligibility.isEligible(stack)) {
			cir.setReturnValue(true);
		}
	}
}
