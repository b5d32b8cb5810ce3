// Stand-in for Minecraft 26.1's AttributeInstance, so the mod can run here; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;
    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
    public AttributeModifier getModifier(Identifier id) { return modifiers.get(id); }
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    /**
     * This stub stores the modifier exactly like a transient one, unlike Minecraft, which keeps
     * permanent modifiers in a separate set that is saved with the entity.
     */
    public void addPermanentModifier(AttributeModifier modifier) { addTransientModifier(modifier); }
    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
        addPermanentModifier(modifier);
    }
    public boolean removeModifier(Identifier id) { return modifiers.remove(id) != null; }
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(value);
    }
}
