// Stand-in for Minecraft 26.1's Recipe, so the mod can run here; not the real interface.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    RecipeType<? extends Recipe<T>> getType();

    default List<RecipeDisplay> display() {
        return List.of();
    }

    record CommonInfo(boolean showNotification) {
        public static final MapCodec<CommonInfo> MAP_CODEC = Codec.BOOL.optionalFieldOf("show_notification", true).<CommonInfo>xmap(CommonInfo::new, CommonInfo::showNotification);
        public static final StreamCodec<ByteBuf, CommonInfo> STREAM_CODEC = ByteBufCodecs.BOOL.map(CommonInfo::new, CommonInfo::showNotification);
    }
}
