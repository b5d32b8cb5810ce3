// Stand-in for Cloth Config's DoubleFieldBuilder, so the mod can run here; not the real class.
package me.shedaniel.clothconfig2.impl.builders;
import java.util.function.Consumer;
import me.shedaniel.clothconfig2.gui.entries.DoubleListEntry;
import net.minecraft.network.chat.Component;

public class DoubleFieldBuilder {
    private final Component fieldName;
    private final double value;
    private Double defaultValue;
    private Double min;
    private Double max;
    private Consumer<Double> saveConsumer;

    public DoubleFieldBuilder(Component fieldName, double value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public DoubleFieldBuilder setDefaultValue(double defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public DoubleFieldBuilder setMin(double min) {
        this.min = min;
        return this;
    }

    public DoubleFieldBuilder setMax(double max) {
        this.max = max;
        return this;
    }

    public DoubleFieldBuilder setSaveConsumer(Consumer<Double> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public DoubleListEntry build() {
        DoubleListEntry entry = new DoubleListEntry(fieldName, value, defaultValue, saveConsumer);
        if (min != null) {
            entry.setMinimum(min);
        }
        if (max != null) {
            entry.setMaximum(max);
        }
        return entry;
    }
}
