// Stand-in for Cloth Config's IntFieldBuilder, so the mod can run here; not the real class.
package me.shedaniel.clothconfig2.impl.builders;
import java.util.function.Consumer;
import me.shedaniel.clothconfig2.gui.entries.IntegerListEntry;
import net.minecraft.network.chat.Component;

public class IntFieldBuilder {
    private final Component fieldName;
    private final int value;
    private Integer defaultValue;
    private Integer min;
    private Integer max;
    private Consumer<Integer> saveConsumer;

    public IntFieldBuilder(Component fieldName, int value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public IntFieldBuilder setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public IntFieldBuilder setMin(int min) {
        this.min = min;
        return this;
    }

    public IntFieldBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    public IntFieldBuilder setSaveConsumer(Consumer<Integer> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public IntegerListEntry build() {
        IntegerListEntry entry = new IntegerListEntry(fieldName, value, defaultValue, saveConsumer);
        if (min != null) {
            entry.setMinimum(min);
        }
        if (max != null) {
            entry.setMaximum(max);
        }
        return entry;
    }
}
