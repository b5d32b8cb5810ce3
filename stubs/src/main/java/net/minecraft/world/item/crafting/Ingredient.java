// Stand-in for Minecraft 26.1's Ingredient, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * Holds either an explicit item list or one item tag, and reads and writes both as text ids, with
 * a leading # for a tag.
 */
public class Ingredient implements Predicate<ItemStack> {
    public static final Codec<Ingredient> CODEC = Codec.of(json -> {
        if (!json.isJsonArray()) {
            return parse(json.getAsString());
        }
        List<Item> items = new ArrayList<>();
        json.getAsJsonArray().forEach(e -> items.addAll(parse(e.getAsString()).items));
        if (items.isEmpty()) {
            throw new IllegalArgumentException("Item array cannot be empty");
        }
        return new Ingredient(List.copyOf(items), null);
    }, ingredient -> {
        if (ingredient.tag != null || ingredient.items.size() == 1) {
            return new com.google.gson.JsonPrimitive(ingredient.serialize());
        }
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        ingredient.items.forEach(item -> array.add(BuiltInRegistries.ITEM.getKey(item).toString()));
        return array;
    });
    /**
     * Sends the ingredient's text form over the network, where the game sends the registry ids of
     * an item holder set.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = ByteBufCodecs.STRING_UTF8.<RegistryFriendlyByteBuf>cast().map(Ingredient::parse, Ingredient::serialize);
    public static final StreamCodec<RegistryFriendlyByteBuf, Optional<Ingredient>> OPTIONAL_CONTENTS_STREAM_CODEC = ByteBufCodecs.optional(CONTENTS_STREAM_CODEC);
    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(null, tag);
    }

    static Ingredient parse(String text) {
        if (text.startsWith("#")) {
            return of(TagKey.create(Registries.ITEM, Identifier.parse(text.substring(1))));
        }
        Identifier id = Identifier.parse(text);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (!BuiltInRegistries.ITEM.containsKey(id) || item == net.minecraft.world.item.Items.AIR) {
            throw new IllegalArgumentException("Unknown item in ingredient: " + id);
        }
        return of(item);
    }

    String serialize() {
        if (tag != null) {
            return "#" + tag.location();
        }
        // A list of several items has no text form in this stub and throws, so the stream codec
        // can send only a tag or a single item.
        if (items.size() != 1) {
            throw new UnsupportedOperationException("not in the stand-in host yet");
        }
        return BuiltInRegistries.ITEM.getKey(items.get(0)).toString();
    }

    public List<Item> items() {
        if (items != null) {
            return items;
        }
        List<Item> out = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (new ItemStack(item).is(tag)) {
                out.add(item);
            }
        }
        return out;
    }

    @Override
    public boolean test(ItemStack stack) {
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }

    public static boolean testOptionalIngredient(Optional<Ingredient> ingredient, ItemStack stack) {
        return ingredient.map(i -> i.test(stack)).orElse(stack.isEmpty());
    }

    public SlotDisplay display() {
        if (tag != null) {
            return new SlotDisplay.TagSlotDisplay(tag);
        }
        List<SlotDisplay> displays = items.stream().<SlotDisplay>map(SlotDisplay.ItemSlotDisplay::new).toList();
        return displays.size() == 1 ? displays.get(0) : new SlotDisplay.Composite(displays);
    }

    public static SlotDisplay optionalIngredientToDisplay(Optional<Ingredient> ingredient) {
        return ingredient.map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE);
    }
}
