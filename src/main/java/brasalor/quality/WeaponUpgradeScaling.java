package brasalor.quality;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Turns a weapon's own flat mainhand damage and speed into a multiplier on its quality tier bonus.
 */
public final class WeaponUpgradeScaling {
    private WeaponUpgradeScaling() {
    }

    // Reference value: Iron Sword equivalent damage (6) with 1.6 attack speed.
    private static final double IRON_SWORD_REFERENCE_DAMAGE = 6.0D;
    private static final double REFERENCE_ATTACK_SPEED = 1.6D;

    /**
     * Weapon upgrade levels derive from the weapon's actual combat output:
     * total damage multiplied by attack-speed importance.
     *
     * <p>The returned multiplier uses a steep progression curve. Iron-class,
     * diamond-class, and netherite-class weapons keep visible power gaps instead of collapsing
     * into nearly identical upgraded values.</p>
     */
    public static double amplification(ItemStack stack) {
        return amplificationFromEquivalentDamage(equivalentSwordDamage(stack));
    }

    public static double qualityDamageMultiplier(ItemStack stack, double tierBonus) {
        double equivalentDamage = equivalentSwordDamage(stack);

        // Weapons without a raw combat-stat signal, such as a fishing rod or a test/modded item,
        // get the plain tier bonus without amplification.
        if (equivalentDamage <= 1.000000001D) return 1.0D + tierBonus;

        return 1.0D + tierBonus * amplificationFromEquivalentDamage(equivalentDamage);
    }

    private static double amplificationFromEquivalentDamage(double equivalentDamage) {
        // Values at or below bare-hand damage are never amplified or reduced.
        if (equivalentDamage <= 1.000000001D) return 1.0D;

        // The cube makes gaps steep: 7/6 cubed ~ 1.59, 8/6 cubed ~ 2.37, and 5/6 cubed ~ 0.58; the
        // clamp bounds the result to 0.45..2.40.
        double normalized = equivalentDamage / IRON_SWORD_REFERENCE_DAMAGE;

        // Iron reference = 1.0, Diamond around 1.3-2.1, Netherite around 1.5-2.4.
        return clamp(Math.pow(normalized, 3.0D), 0.45D, 2.40D);
    }

    public static boolean hasRawAttackDamage(ItemStack stack) {
        // Only ADD_VALUE modifiers count, so a weapon scaling damage purely by multipliers reports
        // false.
        return rawAddValue(stack, EquipmentSlot.MAINHAND, Attributes.ATTACK_DAMAGE) > 1.0E-9D;
    }

    public static double equivalentSwordDamage(ItemStack stack) {
        double addedDamage = Math.max(0.0D, rawAddValue(stack, EquipmentSlot.MAINHAND, Attributes.ATTACK_DAMAGE));

        // Vanilla display damage = 1 base hand damage + added mainhand attack damage.
        // Do NOT add the displayed weapon value on top of that, or every weapon appears ×2 high.
        if (addedDamage <= 1.0E-9D) return 1.0D;

        // Vanilla mainhand attack speed attribute is stored as offset from 4.0 in item attributes.
        double attackSpeed = Math.max(0.25D, 4.0D + rawAddValue(stack, EquipmentSlot.MAINHAND, Attributes.ATTACK_SPEED));
        double speedFactor = Math.sqrt(clamp(attackSpeed / REFERENCE_ATTACK_SPEED, 0.45D, 1.80D));

        // Example: +5 damage at 4.0 + (-2.4) = 1.6 speed gives 1 + 5 x 1.0 = 6.0, exactly the iron
        // reference.
        return 1.0D + (addedDamage * speedFactor);
    }

    public static double rawDisplayedAttackDamage(ItemStack stack) {
        // Vanilla displayed attack damage = 1 base hand damage + added mainhand attack damage.
        return 1.0D + Math.max(0.0D, rawAddValue(stack, EquipmentSlot.MAINHAND, Attributes.ATTACK_DAMAGE));
    }

    /**
     * Sums only ADD_VALUE modifiers for the slot; multiplied modifiers are ignored here, unlike
     * the resolver's full calculation.
     */
    private static double rawAddValue(ItemStack stack, EquipmentSlot slot, Holder<Attribute> wanted) {
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        double[] total = new double[] {0.0D};

        modifiers.forEach(slot, (attribute, modifier) -> {
            if (!attribute.equals(wanted)) return;
            if (modifier.operation() != AttributeModifier.Operation.ADD_VALUE) return;
            total[0] += modifier.amount();
        });

        return total[0];
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
