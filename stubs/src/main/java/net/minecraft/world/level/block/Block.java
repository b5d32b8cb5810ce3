// Stand-in for Minecraft 26.1's Block, so the mod can run here; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private final float destroySpeed;
    private final MapColor mapColor;
    private final boolean hasCollision;
    /**
     * Each block has a single state in this stub, with no properties, unlike Minecraft's state
     * definitions.
     */
    private final BlockState defaultBlockState = new BlockState(this);

    public Block(float destroySpeed, MapColor mapColor, boolean hasCollision) {
        this.destroySpeed = destroySpeed;
        this.mapColor = mapColor;
        this.hasCollision = hasCollision;
    }
    public BlockState defaultBlockState() { return defaultBlockState; }
    public float defaultDestroyTime() { return destroySpeed; }
    public MapColor defaultMapColor() { return mapColor; }
    public boolean hasCollision() { return hasCollision; }
    public Holder<Block> builtInRegistryHolder() { return BuiltInRegistries.BLOCK.wrapAsHolder(this); }
    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
