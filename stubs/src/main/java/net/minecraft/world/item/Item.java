// Stand-in for Minecraft 26.1's Item, so the mod can run here; not the real class.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Items read their tags from built-in sets and classpath JSON files rather than from loaded data
 * packs, and they start with only a few default components.
 */
public class Item {
    private static final Map<Identifier, Set<Identifier>> LOADED_TAGS = new HashMap<>();
    final Map<DataComponentType<?>, Object> components;
    private final ResourceKey<Item> id;

    public Item(Properties properties) {
        this.id = properties.id;
        this.components = new LinkedHashMap<>(properties.components);
        // Minecraft requires an id before an item is built; here a missing id is allowed, which
        // leaves no default name and makes every tag test false.
        if (id != null) {
            components.putIfAbsent(DataComponents.ITEM_NAME, Component.translatable("item." + id.identifier().getNamespace() + "." + id.identifier().getPath()));
        }
    }

    public ResourceKey<Item> key() {
        return id;
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    public Component getName(ItemStack stack) {
        return stack.getOrDefault(DataComponents.ITEM_NAME, Component.literal(""));
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        var tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    boolean isInTag(TagKey<Item> tag) {
        if (id == null) {
            return false;
        }
        return tagContents(tag.location()).contains(id.identifier());
    }

    /**
     * A tag is the built-in set plus the values of the classpath JSON file, following # references
     * and ignoring each entry's required flag. It is cached on first use, with no reload as data
     * packs would give.
     */
    private static synchronized Set<Identifier> tagContents(Identifier tag) {
        Set<Identifier> known = LOADED_TAGS.get(tag);
        if (known != null) {
            return known;
        }
        Set<Identifier> out = new HashSet<>();
        LOADED_TAGS.put(tag, out);
        Set<Identifier> builtIn = Items.VANILLA_TAGS.get(tag);
        if (builtIn != null) {
            out.addAll(builtIn);
        }
        String path = "data/" + tag.getNamespace() + "/tags/item/" + tag.getPath() + ".json";
        try (InputStream in = Item.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                    String value = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    if (value.startsWith("#")) {
                        out.addAll(tagContents(Identifier.parse(value.substring(1))));
                    } else {
                        out.add(Identifier.parse(value));
                    }
                }
            }
        } catch (java.io.IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
        return out;
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        ResourceKey<Item> id;

        /**
         * Only these two defaults are set. Minecraft's common components also include a repair
         * cost of 0, attribute modifiers, lore and rarity, so get returns null for those here
         * unless they are given.
         */
        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.ENCHANTMENTS, net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties enchantable(int value) {
            return component(DataComponents.ENCHANTABLE, new Enchantable(value));
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
