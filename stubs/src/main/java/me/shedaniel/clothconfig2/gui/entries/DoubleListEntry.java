// Stand-in for Cloth Config's DoubleListEntry, so the mod can run here; not the real class.
package me.shedaniel.clothconfig2.gui.entries;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class DoubleListEntry extends AbstractConfigListEntry<Double> {
    private double minimum = -Double.MAX_VALUE;
    private double maximum = Double.MAX_VALUE;

    public DoubleListEntry(Component fieldName, double value, Double defaultValue, Consumer<Double> saveConsumer) {
        super(fieldName, String.valueOf(value), defaultValue, saveConsumer);
    }

    public DoubleListEntry setMinimum(double minimum) {
        this.minimum = minimum;
        return this;
    }

    public DoubleListEntry setMaximum(double maximum) {
        this.maximum = maximum;
        return this;
    }

    @Override
    public Double getValue() {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public Optional<Component> getError() {
        try {
            double value = Double.parseDouble(text);
            if (value > maximum) {
                return Optional.of(Component.translatable("text.cloth-config.error.too_large", maximum));
            }
            if (value < minimum) {
                return Optional.of(Component.translatable("text.cloth-config.error.too_small", minimum));
            }
        } catch (NumberFormatException e) {
            return Optional.of(Component.translatable("text.cloth-config.error.not_valid_number_double"));
        }
        return Optional.empty();
    }
}
