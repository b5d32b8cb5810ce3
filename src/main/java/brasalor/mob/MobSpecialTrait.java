/*
 * Defines the special traits a mob can carry. Each trait is one permanent attribute modifier with
 * a power cost and a minimum target level. The string id is what gets stored and resolved through
 * byId. The modifier id keys the modifier on the attribute, so apply and remove act on the same
 * entry.
 */
package brasalor.mob;

import brasalor.BrasaLor;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public enum MobSpecialTrait {
    /**
     * Raises follow range by 35% of its final value.
     */
    WATCHFUL("watchful", 5d, 30, Attributes.FOLLOW_RANGE, 0.35d,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
    /**
     * Adds a flat 0.25 to knockback resistance.
     */
    BULWARK("bulwark", 8d, 45, Attributes.KNOCKBACK_RESISTANCE, 0.25d,
            AttributeModifier.Operation.ADD_VALUE),
    /**
     * Raises movement speed by 10% of its final value.
     */
    SWIFT("swift", 7d, 60, Attributes.MOVEMENT_SPEED, 0.10d,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    /**
     * Cached once so that byId does not copy the values array on every call.
     */
    private static final MobSpecialTrait[] ALL = values();
    private final String path;
    private final String id;
    private final Identifier modifierId;
    private final double powerCost;
    private final int minimumTargetLevel;
    private final Holder<Attribute> attribute;
    private final double amount;
    private final AttributeModifier.Operation operation;

    MobSpecialTrait(String path, double powerCost, int minimumTargetLevel,
            Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation) {
        this.path = path;
        this.id = "better-progression:" + path;
        this.modifierId = BrasaLor.id("mob_trait/" + path);
        this.powerCost = powerCost;
        this.minimumTargetLevel = minimumTargetLevel;
        this.attribute = attribute;
        this.amount = amount;
        this.operation = operation;
    }

    public String id() {
        return id;
    }

    public double powerCost() {
        return powerCost;
    }

    public int minimumTargetLevel() {
        return minimumTargetLevel;
    }

    /**
     * A mob without the attribute cannot take the trait; generation uses this check to skip it.
     */
    public boolean supportedBy(Mob mob) {
        return mob.getAttribute(attribute) != null;
    }

    public void apply(Mob mob) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // Replacing by modifier id means that applying the trait twice leaves one modifier instead
        // of stacking two.
        instance.addOrReplacePermanentModifier(new AttributeModifier(modifierId, amount, operation));
    }

    public void remove(Mob mob) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // Only this trait's modifier is removed; other modifiers on the same attribute stay.
        instance.removeModifier(modifierId);
    }

    /**
     * Linear scan over the constants; returns null for an unknown id, so callers must check the
     * result.
     */
    public static MobSpecialTrait byId(String id) {
        for (MobSpecialTrait trait : ALL) {
            if (trait.id().equals(id)) {
                return trait;
            }
        }
        return null;
    }
}
