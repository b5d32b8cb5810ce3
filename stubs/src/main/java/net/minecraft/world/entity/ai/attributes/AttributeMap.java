// Stand-in for Minecraft 26.1's AttributeMap, so the mod can run here; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    /**
     * This stub builds an instance for each supplied attribute up front, while Minecraft creates
     * instances lazily on the first lookup.
     */
    public AttributeMap(AttributeSupplier supplier) {
        supplier.instances.forEach((attribute, base) -> {
            AttributeInstance instance = new AttributeInstance(attribute);
            instance.setBaseValue(base);
            attributes.put(attribute, instance);
        });
    }
    public AttributeInstance getInstance(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public double getValue(Holder<Attribute> attribute) { return instance(attribute).getValue(); }
    public double getBaseValue(Holder<Attribute> attribute) { return instance(attribute).getBaseValue(); }
    private AttributeInstance instance(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return instance;
    }
}
