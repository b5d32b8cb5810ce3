package brasalor.rune;

import brasalor.mixin.ItemCombinerMenuAccessor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class RuneAnvilWearService {
    private static final float WEAR_CHANCE = 0.12F;

    private RuneAnvilWearService() {
    }

    /**
     * Wears the anvil as any anvil use does: unless the player has infinite materials, a 12%
     * chance drops it one state, anvil to chipped to damaged to gone.
     */
    public static void applyNormalWear(AnvilMenu menu, ServerPlayer player) {
        ((ItemCombinerMenuAccessor) menu).rpgProgression$getAccess().execute((level, pos) -> {
            BlockState state = level.getBlockState(pos);
            // Players with infinite materials, blocks that are no longer anvils, and rolls of 0.12
            // or more leave the block as it is.
            if (player.hasInfiniteMaterials() || !(state.getBlock() instanceof AnvilBlock) || player.getRandom().nextFloat() >= WEAR_CHANCE) {
                return;
            }
            BlockState worn = AnvilBlock.damage(state);
            // A damaged anvil has no further state, so it is removed instead.
            if (worn == null) {
                level.removeBlock(pos, false);
            } else {
                // Flag 2 sends the new state to clients without updating neighbours.
                level.setBlock(pos, worn, 2);
            }
        });
    }
}
