/*
 * Applies a mob's progression stats as attribute modifiers with fixed ids. Max health, attack
 * damage, armor and toughness get flat additions in proportion to their base values. Scale and
 * movement speed get total multipliers. Calling it again replaces the modifiers rather than
 * stacking them, and remove strips all six and trims health. GiantMobService also calls
 * applySizeScale, so giant size and normal size share one scale modifier.
 */
package brasalor.mob;

import brasalor.BrasaLor;
import brasalor.persistence.MobProgressionData;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobBodyScaler {
    private static final Identifier MAX_HEALTH_ID = BrasaLor.id("mob_body/max_health");
    private static final Identifier ATTACK_DAMAGE_ID = BrasaLor.id("mob_body/attack_damage");
    private static final Identifier ARMOR_ID = BrasaLor.id("mob_body/armor");
    private static final Identifier ARMOR_TOUGHNESS_ID = BrasaLor.id("mob_body/armor_toughness");
    private static final Identifier SCALE_ID = BrasaLor.id("mob_body/scale");
    private static final Identifier MOVEMENT_ID = BrasaLor.id("mob_random/movement_speed");

    private MobBodyScaler() {}

    public static void apply(Mob mob, MobProgressionData data, boolean healToFull) {
        double multiplier = data.bodyMultiplier();
        // The factor is the multiplier minus 1, floored at 0; a body multiplier of 1.4 adds 40
        // percent of each base value.
        double deltaFactor = Math.max(0.0, multiplier - 1.0);

        scaleBaseAttribute(mob, Attributes.MAX_HEALTH, MAX_HEALTH_ID, deltaFactor);
        scaleBaseAttribute(mob, Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE_ID, deltaFactor);
        scaleBaseAttribute(mob, Attributes.ARMOR, ARMOR_ID, deltaFactor);
        scaleBaseAttribute(mob, Attributes.ARMOR_TOUGHNESS, ARMOR_TOUGHNESS_ID, deltaFactor);
        applySizeScale(mob, data.sizeScale());
        // Movement is not floored, so a multiplier of 0.9 gives minus 10 percent and slows the
        // mob.
        addMultiplier(mob, Attributes.MOVEMENT_SPEED, MOVEMENT_ID, data.movementMultiplier() - 1.0);

        // Without healToFull, health is left as it is, even if it now lies below a raised maximum.
        if (healToFull) {
            mob.setHealth(mob.getMaxHealth());
        }
    }

    /**
     * Scales below 1.0 are floored to no change, so this can only enlarge; 1.25 gives plus 25
     * percent.
     */
    public static void applySizeScale(Mob mob, double scale) {
        addMultiplier(mob, Attributes.SCALE, SCALE_ID, Math.max(1.0, scale) - 1.0);
    }

    public static void remove(Mob mob) {
        remove(mob, Attributes.MAX_HEALTH, MAX_HEALTH_ID);
        remove(mob, Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE_ID);
        remove(mob, Attributes.ARMOR, ARMOR_ID);
        remove(mob, Attributes.ARMOR_TOUGHNESS, ARMOR_TOUGHNESS_ID);
        remove(mob, Attributes.SCALE, SCALE_ID);
        remove(mob, Attributes.MOVEMENT_SPEED, MOVEMENT_ID);
        // Health is trimmed after the modifiers come off, so it fits the lowered maximum.
        if (mob.getHealth() > mob.getMaxHealth()) {
            mob.setHealth(mob.getMaxHealth());
        }
    }

    private static void scaleBaseAttribute(
            Mob mob,
            Holder<Attribute> attribute,
            Identifier id,
            double deltaFactor
    ) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // The delta comes from the base value rather than the modified value, so other modifiers
        // do not compound into it; base 20 health at factor 0.4 adds 8.
        double base = instance.getBaseValue();
        double delta = base * deltaFactor;
        instance.addOrReplacePermanentModifier(new AttributeModifier(
                id,
                delta,
                AttributeModifier.Operation.ADD_VALUE
        ));
    }

    private static void addMultiplier(
            Mob mob,
            Holder<Attribute> attribute,
            Identifier id,
            double amount
    ) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        instance.addOrReplacePermanentModifier(new AttributeModifier(
                id,
                amount,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }

    private static void remove(Mob mob, Holder<Attribute> attribute, Identifier id) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance != null) {
            instance.removeModifier(id);
        }
    }
}
