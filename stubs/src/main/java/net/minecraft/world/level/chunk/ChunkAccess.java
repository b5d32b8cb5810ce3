// Stand-in for Minecraft 26.1's ChunkAccess, so the mod can run here; not the real class.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkAccess implements AttachmentTarget {
    protected final Level level;
    protected final ChunkPos chunkPos;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    // Non-air blocks per column (index z*16+x), by y.
    @SuppressWarnings("unchecked")
    private final TreeMap<Integer, BlockState>[] columns = new TreeMap[256];
    private long inhabitedTime;

    public ChunkAccess(Level level, ChunkPos chunkPos) {
        this.level = level;
        this.chunkPos = chunkPos;
    }
    @Override
    public Map<AttachmentType<?>, Object> attachmentMap() { return attachments; }
    public ChunkPos getPos() { return chunkPos; }
    /**
     * The inhabited time always stays zero in this stub, because nothing here adds to it, unlike
     * Minecraft's ticking.
     */
    public long getInhabitedTime() { return inhabitedTime; }
    public Map<Structure, StructureStart> getAllStarts() { return level.getChunkSource().startsAt(chunkPos); }
    public Map<Structure, LongSet> getAllReferences() { return level.getChunkSource().referencesAt(chunkPos); }
    public BlockState getBlockState(BlockPos pos) {
        TreeMap<Integer, BlockState> column = columns[(pos.getZ() & 15) * 16 + (pos.getX() & 15)];
        BlockState state = column == null ? null : column.get(pos.getY());
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }
    // Returns the previous state, or null when nothing changed.
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        int index = (pos.getZ() & 15) * 16 + (pos.getX() & 15);
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        if (columns[index] == null) columns[index] = new TreeMap<>();
        if (state.isAir()) columns[index].remove(pos.getY());
        else columns[index].put(pos.getY(), state);
        return old;
    }
    // Highest y whose block matches the heightmap type, or minY - 1 for an empty column.
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        TreeMap<Integer, BlockState> column = columns[(localZ & 15) * 16 + (localX & 15)];
        if (column != null) {
            for (Map.Entry<Integer, BlockState> entry : column.descendingMap().entrySet()) {
                if (type.isOpaque().test(entry.getValue())) return entry.getKey();
            }
        }
        return level.getMinY() - 1;
    }
}
