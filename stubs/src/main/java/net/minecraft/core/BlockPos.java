// Stand-in for Minecraft 26.1's BlockPos, so the mod can run here; not the real class.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.world.phys.Vec3;

/**
 * A list of the wrong length makes CODEC throw IllegalArgumentException here, while the game's
 * codec returns an error result.
 */
public class BlockPos extends Vec3i {
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().xmap(list -> {
        if (list.size() != 3) throw new IllegalArgumentException("Input is not a list of 3 elements: " + list);
        return new BlockPos(list.get(0), list.get(1), list.get(2));
    }, pos -> List.of(pos.getX(), pos.getY(), pos.getZ()));
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos containing(Vec3 pos) {
        return containing(pos.x, pos.y, pos.z);
    }
    public BlockPos immutable() {
        return this;
    }
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }
        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
