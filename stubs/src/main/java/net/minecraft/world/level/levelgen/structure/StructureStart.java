// Stand-in for Minecraft 26.1's StructureStart, so the mod can run here; not the real class.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.world.level.ChunkPos;

// A placed structure: its start chunk and the bounding boxes of its pieces.
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<BoundingBox> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<BoundingBox> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }
    public Structure getStructure() { return structure; }
    public ChunkPos getChunkPos() { return chunkPos; }
    public List<BoundingBox> getPieceBoxes() { return pieces; }
    public boolean isValid() { return !pieces.isEmpty(); }
    public BoundingBox getBoundingBox() {
        // An empty piece list throws NoSuchElementException here, so check isValid first; the game
        // also throws for a start without pieces, but an IllegalStateException.
        BoundingBox first = pieces.getFirst();
        int minX = first.minX(), minY = first.minY(), minZ = first.minZ(), maxX = first.maxX(), maxY = first.maxY(), maxZ = first.maxZ();
        for (BoundingBox box : pieces) {
            minX = Math.min(minX, box.minX()); minY = Math.min(minY, box.minY()); minZ = Math.min(minZ, box.minZ());
            maxX = Math.max(maxX, box.maxX()); maxY = Math.max(maxY, box.maxY()); maxZ = Math.max(maxZ, box.maxZ());
        }
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
