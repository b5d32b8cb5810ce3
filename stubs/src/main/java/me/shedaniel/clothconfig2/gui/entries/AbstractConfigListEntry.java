// Stand-in for Cloth Config's AbstractConfigListEntry, so the mod can run here; not the real class.
package me.shedaniel.clothconfig2.gui.entries;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final T defaultValue;
    private final Consumer<T> saveConsumer;
    /**
     * The entry's input is this public string, so code can set it directly; Cloth Config keeps the
     * input in an on-screen text box instead.
     */
    public String text;

    protected AbstractConfigListEntry(Component fieldName, String text, T defaultValue, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.text = text;
        this.defaultValue = defaultValue;
        this.saveConsumer = saveConsumer;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public Optional<T> getDefaultValue() {
        return Optional.ofNullable(defaultValue);
    }

    public abstract T getValue();

    public abstract Optional<Component> getError();

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(getValue());
        }
    }
}
