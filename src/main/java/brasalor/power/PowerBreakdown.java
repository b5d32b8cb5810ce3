/*
 * Immutable per-component power map, filled through a builder that rejects non-finite values and
 * adds repeated components together. Components never added read as 0.0, and the total is a plain
 * sum.
 */
package brasalor.power;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class PowerBreakdown {
    private final EnumMap<PowerComponent, Double> components;

    private PowerBreakdown(EnumMap<PowerComponent, Double> components) {
        // Copies the builder's map, so later adds on the same builder do not change a built
        // breakdown.
        this.components = new EnumMap<>(components);
    }

    public double total() {
        return components.values().stream().mapToDouble(Double::doubleValue).sum();
    }

    public double component(PowerComponent component) {
        return components.getOrDefault(component, 0.0);
    }

    public Map<PowerComponent, Double> components() {
        return Collections.unmodifiableMap(components);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final EnumMap<PowerComponent, Double> components = new EnumMap<>(PowerComponent.class);

        public Builder add(PowerComponent component, double value) {
            if (!Double.isFinite(value)) {
                throw new IllegalArgumentException("Power contribution must be finite.");
            }
            // Adding BASE_MATERIAL twice, say 2.0 then 1.5, stores 3.5.
            components.merge(component, value, Double::sum);
            return this;
        }

        public PowerBreakdown build() {
            return new PowerBreakdown(components);
        }
    }
}
