// Stand-in for Cloth Config's ClothConfigScreen, so the mod can run here; not the real class.
package me.shedaniel.clothconfig2.gui;
import java.util.Collection;
import java.util.List;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.AbstractConfigListEntry;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Screen parent, Component title, Collection<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    @Override
    protected void init() {
        // Only this one button is added and no entry widgets are laid out, so, unlike Cloth
        // Config's screen, nothing can be edited here: values change only through each entry's
        // text field.
        addRenderableWidget(Button.builder(Component.literal("Save & Quit"), button -> {
            if (!hasErrors()) {
                saveAll(true);
            }
        }).bounds(width / 2 + 3, height - 26, 150, 20).build());
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    public boolean hasErrors() {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getError().isPresent()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void saveAll(boolean openOtherScreens) {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                entry.save();
            }
        }
        if (savingRunnable != null) {
            savingRunnable.run();
        }
        if (openOtherScreens) {
            minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
