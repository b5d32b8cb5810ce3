/*
 * Wraps the consumer of an item's base attribute modifiers, passing each modifier on unchanged and
 * then, where it applies, a second additive bonus modifier. On semantic weapons attack damage uses
 * QualityStatService.weaponDamageMultiplier, while armor, toughness and non-weapon damage use the
 * standard stat multiplier.
 */
package brasalor.quality;

import brasalor.component.QualityTier;
import brasalor.power.ItemCategoryResolver;
import brasalor.power.ItemPowerProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/**
 * Adds a quality-scaled delta next to each additive attack damage, armor and
 * armor toughness modifier of an item's base attribute modifiers.
 */
public final class QualityAttributeScaling {
	/**
	 * Memoises the derived id for each original modifier id in a thread-safe map.
	 */
	private static final Map<Identifier, Identifier> QUALITY_MODIFIER_IDS = new ConcurrentHashMap<>();

	private QualityAttributeScaling() {
	}

	public static BiConsumer<Holder<Attribute>, AttributeModifier> wrapBaseConsumer(
			ItemStack stack,
			BiConsumer<Holder<Attribute>, AttributeModifier> downstream) {
		// Stacks without a gameplay bonus get the downstream consumer itself, with no wrapper.
		if (!QualityStatService.hasGameplayBonus(stack)) {
			return downstream;
		}

		QualityTier quality = QualityStatService.quality(stack);
		boolean semanticWeapon = ItemCategoryResolver.resolve(stack) == ItemPowerProfile.Category.WEAPON;
		double standardMultiplier = QualityStatService.standardStatMultiplier(quality);
		double weaponMultiplier = semanticWeapon
				? QualityStatService.weaponDamageMultiplier(stack, quality)
				: standardMultiplier;

		return (attribute, modifier) -> {
			// The original modifier is always forwarded first and unchanged, so the bonus is added
			// beside it rather than replacing it.
			downstream.accept(attribute, modifier);
			// Modifiers using any other operation pass through without a bonus.
			if (modifier.operation() != AttributeModifier.Operation.ADD_VALUE) {
				return;
			}
			if (!isQualityScaledAttribute(attribute)) {
				return;
			}
			double multiplier = attribute.equals(Attributes.ATTACK_DAMAGE) && semanticWeapon
					? weaponMultiplier
					: standardMultiplier;
			// The delta is only the extra part: a 6 damage modifier at multiplier 1.2 gains a 1.2
			// delta, for 7.2 in total, and multipliers below 1 give a negative delta.
			double delta = modifier.amount() * (multiplier - 1.0D);
			if (Math.abs(delta) < 1.0E-9D) {
				return;
			}
			downstream.accept(attribute, new AttributeModifier(
					qualityModifierId(modifier.id()),
					delta,
					AttributeModifier.Operation.ADD_VALUE));
		};
	}

	private static boolean isQualityScaledAttribute(Holder<Attribute> attribute) {
		return attribute.equals(Attributes.ATTACK_DAMAGE)
				|| attribute.equals(Attributes.ARMOR)
				|| attribute.equals(Attributes.ARMOR_TOUGHNESS);
	}

	/**
	 * Derived deterministically, so minecraft:base_attack_damage always maps to
	 * better-progression:quality/minecraft/base_attack_damage, giving each base modifier one
	 * matching quality id.
	 */
	private static Identifier qualityModifierId(Identifier original) {
		return QUALITY_MODIFIER_IDS.computeIfAbsent(original, id -> {
			String safeNamespace = id.getNamespace().replace(':', '_');
			String path = "quality/" + safeNamespace + "/" + id.getPath();
			return Identifier.fromNamespaceAndPath("better-progression", path);
		});
	}
}
