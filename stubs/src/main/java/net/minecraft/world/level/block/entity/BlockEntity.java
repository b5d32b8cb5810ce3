// Stand-in for Minecraft 26.1's BlockEntity, so the mod can run here; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;

    public BlockEntity(BlockPos pos) {
        this.worldPosition = pos.immutable();
    }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
    /**
     * Empty here; vanilla marks the chunk unsaved.
     */
    public void setChanged() {}
}
