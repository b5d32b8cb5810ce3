// Stand-in for Minecraft 26.1's TransmuteResult, so the mod can run here; not the real record.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record TransmuteResult(Item item, int count) {
    /**
     * Only id and count are read and written; the game's result also carries a component patch
     * that is applied to the output.
     */
    public static final Codec<TransmuteResult> CODEC = Codec.of(json -> {
        JsonObject obj = json.getAsJsonObject();
        Identifier id = Identifier.parse(obj.get("id").getAsString());
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new IllegalArgumentException("Unknown item: " + id);
        }
        return new TransmuteResult(BuiltInRegistries.ITEM.getValue(id), obj.has("count") ? obj.get("count").getAsInt() : 1);
    }, result -> {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", BuiltInRegistries.ITEM.getKey(result.item).toString());
        if (result.count != 1) {
            obj.addProperty("count", result.count);
        }
        return obj;
    });

    public ItemStack apply(ItemStack input) {
        return input.transmuteCopy(item, count);
    }
}
