/*
 * Applies quality bonuses to ItemStack stats. When a stack has a gameplay bonus, maximum
 * durability and mining speed are multiplied by QualityStatService multipliers. Attribute
 * modifiers pass through a consumer wrapped by QualityAttributeScaling, and rune attributes are
 * added after them. The redirect and the tail injection target the same forEachModifier overload,
 * so a caller's consumer receives the quality-adjusted base modifiers first and the rune modifiers
 * second.
 */
package brasalor.mixin;

import brasalor.power.ItemCategoryResolver;
import brasalor.power.ItemPowerProfile;
import brasalor.quality.QualityAttributeScaling;
import brasalor.quality.QualityStatService;
import brasalor.rune.RuneAttributeService;

import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackQualityMixin {
	@Inject(method = "getMaxDamage", at = @At("RETURN"), cancellable = true)
	private void rpgProgression$scaleMaxDurability(CallbackInfoReturnable<Integer> cir) {
		ItemStack self = (ItemStack) (Object) this;
		int base = cir.getReturnValue();
		// A maximum of zero or less is left alone, so a multiplier can never give durability to an
		// item that has none.
		if (base <= 0) {
			return;
		}
		if (!QualityStatService.hasGameplayBonus(self)) {
			return;
		}

		int scaled = (int) Math.round(base * QualityStatService.durabilityMultiplier(QualityStatService.quality(self)));
		// Math.max keeps the result at or above the vanilla value. For example, base 250 with a
		// multiplier of 1.2 gives 300, while 0.9 gives 225 and is held at 250. Rounding happens
		// before the int cast, so 250 × 1.005 = 251.25 becomes 251.
		cir.setReturnValue(Math.max(base, scaled));
	}

	@Inject(method = "getDestroySpeed", at = @At("RETURN"), cancellable = true)
	private void rpgProgression$scaleToolEfficiency(BlockState state, CallbackInfoReturnable<Float> cir) {
		ItemStack self = (ItemStack) (Object) this;
		float vanillaSpeed = cir.getReturnValue();
		// A speed of 1.0 or less means the item gives no speedup on this block, so quality only
		// boosts blocks the tool already mines faster.
		if (vanillaSpeed <= 1.0f) {
			return;
		}
		if (!QualityStatService.hasGameplayBonus(self)) {
			return;
		}

		ItemPowerProfile.Category category = ItemCategoryResolver.resolve(self);
		// Axes qualify by their tag even when the resolver does not classify them as TOOL.
		boolean miningQualityEligible = category == ItemPowerProfile.Category.TOOL || self.is(ItemTags.AXES);
		if (!miningQualityEligible) {
			return;
		}

		// For example, a vanilla speed of 6.0 with a multiplier of 1.25 gives 7.5. Unlike
		// durability, this result is not held at or above the vanilla speed.
		float scaled = (float) (vanillaSpeed * QualityStatService.standardStatMultiplier(QualityStatService.quality(self)));
		cir.setReturnValue(scaled);
	}

	/**
	 * Swaps the component's forEach call inside forEachModifier for the same call on a wrapped
	 * consumer, so each base modifier can be adjusted for quality before it reaches the caller.
	 */
	@Redirect(
		method = "forEachModifier(Lnet/minecraft/world/entity/EquipmentSlot;Ljava/util/function/BiConsumer;)V",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/item/component/ItemAttributeModifiers;forEach(Lnet/minecraft/world/entity/EquipmentSlot;Ljava/util/function/BiConsumer;)V"
		)
	)
	private void rpgProgression$scaleBaseAttributes(ItemAttributeModifiers modifiers, EquipmentSlot slot,
			BiConsumer<Holder<Attribute>, AttributeModifier> consumer) {
		ItemStack self = (ItemStack) (Object) this;
		modifiers.forEach(slot, QualityAttributeScaling.wrapBaseConsumer(self, consumer));
	}

	/**
	 * TAIL runs after the base modifiers have been emitted, so rune modifiers for the requested
	 * slot reach the same consumer last.
	 */
	@Inject(method = "forEachModifier(Lnet/minecraft/world/entity/EquipmentSlot;Ljava/util/function/BiConsumer;)V", at = @At("TAIL"))
	private void rpgProgression$emitRuneAttributes(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> consumer, CallbackInfo ci) {
		ItemStack self = (ItemStack) (Object) this;
		RuneAttributeService.emit(self, slot, consumer);
	}
}
