/*
 * Derives a power profile from an item's data components, tags and attribute modifiers. Category
 * detection stops at the first match, in a fixed priority: glider, blocking, armor slot, sword or
 * axe tags, tool tags, projectile weapon, then the weapon and tool components. Only weapons and
 * the four armor pieces get a nonzero base contribution. That value is computed from flat
 * attribute additions in the mainhand or armor slot, plus a durability term. Items of category
 * OTHER yield no profile.
 */
package brasalor.power;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class StandardItemProfileInference {
    /**
     * Slots are scanned in this order, and a later slot replaces the best only with a strictly
     * higher score, so ties go to the earlier slot.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.HEAD,
        EquipmentSlot.CHEST,
        EquipmentSlot.LEGS,
        EquipmentSlot.FEET
    };

    private StandardItemProfileInference() {
    }

    public static Optional<ItemPowerProfile> infer(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return infer(stack, id);
    }

    public static Optional<ItemPowerProfile> infer(ItemStack stack, Identifier id) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }

        // An OTHER category ends inference with an empty result. Any other category always yields
        // a profile, even one with zero contribution, as shields and tools get.
        ItemPowerProfile.Category category = inferCategory(stack);
        if (category == ItemPowerProfile.Category.OTHER) {
            return Optional.empty();
        }

        return Optional.of(new ItemPowerProfile(id.toString(), category, inferBaseContribution(stack, category)));
    }

    public static ItemPowerProfile.Category inferCategory(ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemPowerProfile.Category.OTHER;
        }
        // The glider and blocking components are checked before armor modifiers, so an item with
        // either component is classed by it whatever armor it adds.
        if (stack.has(DataComponents.GLIDER)) {
            return ItemPowerProfile.Category.ELYTRA;
        }
        if (stack.has(DataComponents.BLOCKS_ATTACKS)) {
            return ItemPowerProfile.Category.SHIELD;
        }

        ItemPowerProfile.Category armor = inferArmorSlot(stack);
        if (armor != ItemPowerProfile.Category.OTHER) {
            return armor;
        }

        // Tags are checked before the weapon and tool components, so an item tagged as an axe is a
        // weapon even if it also carries a tool component.
        if (stack.is(ItemTags.SWORDS) || stack.is(ItemTags.AXES)) {
            return ItemPowerProfile.Category.WEAPON;
        }
        if (stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.HOES)) {
            return ItemPowerProfile.Category.TOOL;
        }
        if (stack.getItem() instanceof ProjectileWeaponItem) {
            return ItemPowerProfile.Category.WEAPON;
        }

        boolean hasWeapon = stack.has(DataComponents.WEAPON);
        boolean hasTool = stack.has(DataComponents.TOOL);
        // An item carrying both the weapon and the tool component falls through to the tool
        // branch.
        if (hasWeapon && !hasTool) {
            return ItemPowerProfile.Category.WEAPON;
        }
        if (hasTool) {
            return ItemPowerProfile.Category.TOOL;
        }
        if (hasWeapon) {
            return ItemPowerProfile.Category.WEAPON;
        }
        return ItemPowerProfile.Category.OTHER;
    }

    public static double inferBaseContribution(ItemStack stack, ItemPowerProfile.Category category) {
        return switch (category) {
            case WEAPON -> inferWeaponPower(stack);
            case HELMET, CHEST, LEGS, BOOTS -> inferArmorPower(stack, equipmentSlot(category));
            // Shields, elytra and tools still get a profile, but with a zero base contribution.
            case SHIELD, ELYTRA, TOOL, OTHER -> 0.0D;
        };
    }

    /**
     * Scores each armor slot by the sum of its positive armor and toughness additions and returns
     * the best slot's category. A score must beat the running best by more than 1e-9, so an item
     * with no positive armor in any slot stays OTHER.
     */
    private static ItemPowerProfile.Category inferArmorSlot(ItemStack stack) {
        double bestScore = 0.0D;
        ItemPowerProfile.Category best = ItemPowerProfile.Category.OTHER;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            double armor = positiveAddValue(stack, slot, Attributes.ARMOR);
            double toughness = positiveAddValue(stack, slot, Attributes.ARMOR_TOUGHNESS);
            double score = armor + toughness;
            if (score > bestScore + 1.0E-9D) {
                bestScore = score;
                best = category(slot);
            }
        }
        return best;
    }

    /**
     * Worked example: a stack with +5 damage, a −2.4 speed modifier and max damage 250 gets a
     * final speed of 1.6 and a speedFactor of 1. That gives 5 × 2.5 + √250 / 18 ≈ 12.5 + 0.88 =
     * 13.38.
     */
    private static double inferWeaponPower(ItemStack stack) {
        double addedDamage = positiveAddValue(stack, EquipmentSlot.MAINHAND, Attributes.ATTACK_DAMAGE);
        double attackSpeedModifier = addValue(stack, EquipmentSlot.MAINHAND, Attributes.ATTACK_SPEED);
        // The modifier is applied on top of the base attack speed of 4.0
        double finalAttackSpeed = Math.max(0.25D, 4.0D + attackSpeedModifier);
        // Speed is measured against 1.6 and clamped to 0.45–1.80 before the square root, which
        // keeps speedFactor between about 0.67 and 1.34.
        double speedFactor = Math.sqrt(clamp(finalAttackSpeed / 1.6D, 0.45D, 1.80D));
        double damagePower = addedDamage * 2.50D * speedFactor;
        // Non-damageable items get no durability term. The max(0, …) keeps the square root away
        // from negative durability.
        double durabilityPower = stack.isDamageableItem()
            ? Math.sqrt(Math.max(0, stack.getMaxDamage())) / 18.0D
            : 0.0D;
        return Math.max(0.0D, damagePower + durabilityPower);
    }

    /**
     * Worked example: armor 6, toughness 0 and max damage 240 give 6 × 2.5 + √240 / 12 ≈ 15 + 1.29
     * = 16.29. Toughness is weighted 2.0 per point against armor's 2.5.
     */
    private static double inferArmorPower(ItemStack stack, EquipmentSlot slot) {
        double armor = positiveAddValue(stack, slot, Attributes.ARMOR);
        double toughness = positiveAddValue(stack, slot, Attributes.ARMOR_TOUGHNESS);
        double durabilityPower = stack.isDamageableItem()
            ? Math.sqrt(Math.max(0, stack.getMaxDamage())) / 12.0D
            : 0.0D;
        return Math.max(0.0D, armor * 2.50D + toughness * 2.00D + durabilityPower);
    }

    /**
     * Clamps a negative summed addition to zero, so penalising modifiers cannot lower a score
     * below zero.
     */
    private static double positiveAddValue(ItemStack stack, EquipmentSlot slot, Holder<Attribute> wanted) {
        return Math.max(0.0D, addValue(stack, slot, wanted));
    }

    // Sums the ADD_VALUE modifiers of the wanted attribute for the given slot
    private static double addValue(ItemStack stack, EquipmentSlot slot, Holder<Attribute> wanted) {
        // An item without the attribute-modifiers component reads as the empty set, so every sum
        // is 0.
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        // A one-element array holds the running sum because the lambda cannot assign a local
        // variable.
        double[] total = {0.0D};
        modifiers.forEach(slot, (attribute, modifier) -> {
            if (!attribute.equals(wanted)) {
                return;
            }
            // Only flat additions count; multiplying modifiers for the same attribute are ignored.
            if (modifier.operation() != AttributeModifier.Operation.ADD_VALUE) {
                return;
            }
            total[0] += modifier.amount();
        });
        return total[0];
    }

    private static ItemPowerProfile.Category category(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> ItemPowerProfile.Category.HELMET;
            case CHEST -> ItemPowerProfile.Category.CHEST;
            case LEGS -> ItemPowerProfile.Category.LEGS;
            case FEET -> ItemPowerProfile.Category.BOOTS;
            default -> ItemPowerProfile.Category.OTHER;
        };
    }

    private static EquipmentSlot equipmentSlot(ItemPowerProfile.Category category) {
        return switch (category) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHEST -> EquipmentSlot.CHEST;
            case LEGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
            default -> EquipmentSlot.MAINHAND;
        };
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
