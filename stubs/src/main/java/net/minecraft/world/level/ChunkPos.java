// Stand-in for Minecraft 26.1's ChunkPos, so the mod can run here; not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
    }
    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }
    public static ChunkPos unpack(long packed) {
        return new ChunkPos((int) packed, (int) (packed >>> 32));
    }
    public long toLong() {
        return asLong(x, z);
    }
    public int getMinBlockX() {
        return x << 4;
    }
    public int getMinBlockZ() {
        return z << 4;
    }
}
