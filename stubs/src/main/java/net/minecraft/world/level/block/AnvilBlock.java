// Stand-in for Minecraft 26.1's AnvilBlock, so the mod can run here; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class AnvilBlock extends Block {
    public AnvilBlock() {
        super(5.0F, MapColor.METAL, true);
    }
    public static BlockState damage(BlockState state) {
        if (state.is(Blocks.ANVIL)) return Blocks.CHIPPED_ANVIL.defaultBlockState();
        return state.is(Blocks.CHIPPED_ANVIL) ? Blocks.DAMAGED_ANVIL.defaultBlockState() : null;
    }
}
