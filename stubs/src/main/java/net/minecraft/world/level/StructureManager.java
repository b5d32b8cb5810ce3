// Stand-in for Minecraft 26.1's StructureManager, so the mod can run here; not the real class.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

// Answers from the structure starts placed in the level (ServerLevel.placeStructure).
public class StructureManager {
    private final ChunkSource chunks;

    public StructureManager(ChunkSource chunks) {
        this.chunks = chunks;
    }
    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        return chunks.referencesAt(ChunkPos.containing(pos));
    }
    public void fillStartsForStructure(Structure structure, LongSet references, Consumer<StructureStart> consumer) {
        for (long reference : references) {
            StructureStart start = chunks.startsAt(ChunkPos.unpack(reference)).get(structure);
            if (start != null && start.isValid()) consumer.accept(start);
        }
    }
    public List<StructureStart> startsForStructure(ChunkPos pos, Predicate<Structure> matcher) {
        List<StructureStart> starts = new ArrayList<>();
        chunks.referencesAt(pos).forEach((structure, references) -> {
            if (matcher.test(structure)) fillStartsForStructure(structure, references, starts::add);
        });
        return starts;
    }
    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart start : startsForStructure(ChunkPos.containing(pos), s -> s == structure)) {
            if (structureHasPieceAt(pos, start)) return start;
        }
        return StructureStart.INVALID_START;
    }
    public boolean structureHasPieceAt(BlockPos pos, StructureStart start) {
        for (BoundingBox piece : start.getPieceBoxes()) {
            if (piece.isInside(pos)) return true;
        }
        return false;
    }
}
