/*
 * Appends "Effective ..." tooltip lines chosen by item category: damage or projectile multiplier
 * for weapons, defense for armor, and mining speed for tools and axes. Attribute values combine
 * the stack's modifiers for one slot in vanilla order: additions, then base multipliers, then
 * total multipliers. Flat bonuses for vanilla sharpness, efficiency and power are added on top,
 * together with the project's quality and rune multipliers. The public helpers return the same
 * numbers for use outside tooltips.
 */
package brasalor.client;

import brasalor.BrasaLor;
import brasalor.component.QualityTier;
import brasalor.power.ItemCategoryResolver;
import brasalor.power.ItemPowerProfile;
import brasalor.quality.QualityStatService;
import brasalor.quality.UpgradeClassResolver;
import brasalor.quality.WeaponUpgradeScaling;
import brasalor.rune.RuneEffectValues;
import brasalor.rune.RuneLookupService;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ProgressionStatSummary {
    private ProgressionStatSummary() {
    }

    /**
     * Axes show both a weapon line and a mining line. OTHER items get a line only if they count as
     * body armor. Every other category adds nothing.
     */
    public static void append(ItemStack stack, List<Component> tooltip) {
        ItemPowerProfile.Category category = ItemCategoryResolver.resolve(stack);
        switch (category) {
            case WEAPON -> {
                appendWeapon(stack, tooltip);
                if (stack.is(ItemTags.AXES)) {
                    appendTool(stack, tooltip);
                }
            }
            case HELMET, CHEST, LEGS, BOOTS -> appendArmor(stack, category, tooltip);
            case TOOL -> appendTool(stack, tooltip);
            case OTHER -> {
                if (UpgradeClassResolver.isBodyArmor(stack)) {
                    appendBodyArmor(stack, tooltip);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Weapons with raw attack damage show a damage value. Other weapons show the projectile
     * multiplier only when it differs from 1 by more than 1e-9, so an unmodified ×1.0 is hidden.
     */
    private static void appendWeapon(ItemStack stack, List<Component> tooltip) {
        if (WeaponUpgradeScaling.hasRawAttackDamage(stack)) {
            tooltip.add(stat("Effective damage", effectiveAttackDamage(stack)));
            return;
        }

        double multiplier = rawProjectileDamageMultiplier(stack);
        if (Math.abs(multiplier - 1.0) > 1.0e-9) {
            tooltip.add(Component.literal("Effective raw projectile damage: ×" + format(multiplier))
                .withStyle(ChatFormatting.DARK_GREEN));
        }
    }

    /**
     * Nothing is added when neither stat is positive; toughness is omitted when it is not
     * positive.
     */
    private static void appendArmor(ItemStack stack, ItemPowerProfile.Category category, List<Component> tooltip) {
        EquipmentSlot slot = armorSlot(category);
        double armor = effectiveArmor(stack, slot);
        double toughness = effectiveToughness(stack, slot);
        if (armor <= 0.0 && toughness <= 0.0) {
            return;
        }

        String text = "Effective defense: " + format(armor) + " armor";
        if (toughness > 0.0) {
            text += ", " + format(toughness) + " toughness";
        }
        tooltip.add(Component.literal(text).withStyle(ChatFormatting.DARK_GREEN));
    }

    /**
     * When no armor stat is present, max durability is shown instead, for damageable items only.
     */
    private static void appendBodyArmor(ItemStack stack, List<Component> tooltip) {
        double armor = effectiveArmor(stack, EquipmentSlot.BODY);
        double toughness = effectiveToughness(stack, EquipmentSlot.BODY);
        if (armor > 0.0 || toughness > 0.0) {
            String text = "Effective defense: " + format(armor) + " armor";
            if (toughness > 0.0) {
                text += ", " + format(toughness) + " toughness";
            }
            tooltip.add(Component.literal(text).withStyle(ChatFormatting.DARK_GREEN));
            return;
        }

        if (stack.isDamageableItem() && stack.getMaxDamage() > 0) {
            tooltip.add(Component.literal("Effective armor durability: " + stack.getMaxDamage())
                .withStyle(ChatFormatting.DARK_GREEN));
        }
    }

    /**
     * Efficiency adds level² + 1 after the quality multiplier. Example: raw 6 × 1.2 = 7.2,
     * efficiency 3 adds 10, giving 17.2.
     */
    private static void appendTool(ItemStack stack, List<Component> tooltip) {
        double rawSpeed = UpgradeClassResolver.representativeMiningSpeed(stack);
        if (rawSpeed <= 1.0) {
            return;
        }

        QualityTier quality = QualityStatService.quality(stack);
        double effective = rawSpeed * QualityStatService.standardStatMultiplier(quality);
        int efficiency = vanillaEnchantmentLevel(stack, "efficiency");
        if (efficiency > 0) {
            effective += efficiency * efficiency + 1.0;
        }
        tooltip.add(stat("Effective mining speed", effective));
    }

    /**
     * The base of 1.0 is added before modifiers. Sharpness adds 0.5 + 0.5 × level, so level 5 adds
     * 3.0.
     */
    public static double effectiveAttackDamage(ItemStack stack) {
        return attributeValue(stack, EquipmentSlot.MAINHAND, Attributes.ATTACK_DAMAGE, 1.0)
            + sharpnessDamageBonus(stack);
    }

    public static double effectiveArmor(ItemStack stack, EquipmentSlot slot) {
        return attributeValue(stack, slot, Attributes.ARMOR, 0.0);
    }

    public static double effectiveToughness(ItemStack stack, EquipmentSlot slot) {
        return attributeValue(stack, slot, Attributes.ARMOR_TOUGHNESS, 0.0);
    }

    /**
     * Might scales the quality multiplier, while power is added on top rather than multiplied:
     * 0.25 × (power + 1), so power 4 adds 1.25.
     */
    public static double rawProjectileDamageMultiplier(ItemStack stack) {
        QualityTier quality = QualityStatService.quality(stack);
        double qualityMultiplier = WeaponUpgradeScaling.hasRawAttackDamage(stack)
            ? QualityStatService.weaponDamageMultiplier(stack, quality)
            : QualityStatService.standardStatMultiplier(quality);
        int might = RuneLookupService.level(stack, BrasaLor.id("might"));
        double multiplier = qualityMultiplier * (1.0 + RuneEffectValues.might(might));
        int power = vanillaEnchantmentLevel(stack, "power");
        if (power > 0) {
            multiplier += 0.25 * (power + 1);
        }
        return multiplier;
    }

    /**
     * Non-armor categories fall back to MAINHAND.
     */
    public static EquipmentSlot armorSlot(ItemPowerProfile.Category category) {
        return switch (category) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHEST -> EquipmentSlot.CHEST;
            case LEGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
            default -> EquipmentSlot.MAINHAND;
        };
    }

    private static Component stat(String label, double value) {
        return Component.literal(label + ": " + format(value)).withStyle(ChatFormatting.DARK_GREEN);
    }

    /**
     * Only modifiers for this slot and attribute count. Example: base 1, add 6 gives 7, base
     * multiplier 0.1 gives 7.7, total multiplier 0.2 gives 9.24. Arrays let the lambda update
     * captured totals.
     */
    private static double attributeValue(ItemStack stack, EquipmentSlot slot,
                                         Holder<Attribute> wanted, double baseValue) {
        final double[] add = {0.0};
        final double[] multiplyBase = {0.0};
        final double[] multiplyTotal = {1.0};
        stack.forEachModifier(slot, (attribute, modifier) -> {
            if (!attribute.equals(wanted)) {
                return;
            }

            switch (modifier.operation()) {
                case ADD_VALUE -> add[0] += modifier.amount();
                case ADD_MULTIPLIED_BASE -> multiplyBase[0] += modifier.amount();
                case ADD_MULTIPLIED_TOTAL -> multiplyTotal[0] *= 1.0 + modifier.amount();
            }
        });

        double value = baseValue + add[0];
        value += value * multiplyBase[0];
        return value * multiplyTotal[0];
    }

    private static double sharpnessDamageBonus(ItemStack stack) {
        int level = vanillaEnchantmentLevel(stack, "sharpness");
        return level <= 0 ? 0.0 : 0.5 + 0.5 * level;
    }

    /**
     * Matches by path only among minecraft-namespace enchantments and returns the first hit's
     * level. Enchantments without a registry key or from other namespaces never match, so 0 means
     * absent.
     */
    private static int vanillaEnchantmentLevel(ItemStack stack, String path) {
        ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            Holder<Enchantment> holder = entry.getKey();
            String found = holder.unwrapKey()
                .map(key -> key.identifier())
                .filter(id -> id.getNamespace().equals("minecraft"))
                .map(id -> id.getPath())
                .orElse("");
            if (path.equals(found)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    /**
     * Locale.ROOT keeps a dot as decimal separator in every user locale; 9.24 prints as "9.2".
     */
    public static String format(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
