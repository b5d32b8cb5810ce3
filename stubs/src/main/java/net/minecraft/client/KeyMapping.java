// Stand-in for Minecraft 26.1's KeyMapping, so the mod can run here; not the real class.
package net.minecraft.client;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    private final String name;
    private final InputConstants.Key key;
    private int clickCount;

    /**
     * Unlike Minecraft, nothing here rebinds the key or tracks it being held down; only click
     * counts are kept.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        ALL.put(name, this);
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (SORT_ORDER.contains(category)) {
                throw new IllegalArgumentException(String.format(Locale.ROOT, "Category '%s' is already registered.", id));
            }
            SORT_ORDER.add(category);
            return category;
        }
    }
}
