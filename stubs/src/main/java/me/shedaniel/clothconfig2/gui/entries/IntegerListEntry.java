// Stand-in for Cloth Config's IntegerListEntry, so the mod can run here; not the real class.
package me.shedaniel.clothconfig2.gui.entries;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class IntegerListEntry extends AbstractConfigListEntry<Integer> {
    private int minimum = Integer.MIN_VALUE;
    private int maximum = Integer.MAX_VALUE;

    public IntegerListEntry(Component fieldName, int value, Integer defaultValue, Consumer<Integer> saveConsumer) {
        super(fieldName, String.valueOf(value), defaultValue, saveConsumer);
    }

    public IntegerListEntry setMinimum(int minimum) {
        this.minimum = minimum;
        return this;
    }

    public IntegerListEntry setMaximum(int maximum) {
        this.maximum = maximum;
        return this;
    }

    @Override
    public Integer getValue() {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public Optional<Component> getError() {
        try {
            int value = Integer.parseInt(text);
            if (value > maximum) {
                return Optional.of(Component.translatable("text.cloth-config.error.too_large", maximum));
            }
            if (value < minimum) {
                return Optional.of(Component.translatable("text.cloth-config.error.too_small", minimum));
            }
        } catch (NumberFormatException e) {
            return Optional.of(Component.translatable("text.cloth-config.error.not_valid_number_int"));
        }
        return Optional.empty();
    }
}
