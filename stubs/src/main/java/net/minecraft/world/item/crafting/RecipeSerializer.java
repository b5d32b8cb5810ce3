// Stand-in for Minecraft 26.1's RecipeSerializer, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class RecipeSerializer<T extends Recipe<?>> {
    private final MapCodec<T> codec;

    public RecipeSerializer(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
        this.codec = codec;
    }

    public MapCodec<T> codec() {
        return codec;
    }
}
