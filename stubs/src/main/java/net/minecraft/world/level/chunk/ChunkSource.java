// Stand-in for Minecraft 26.1's ChunkSource, so the mod can run here; not the real class.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkSource {
    private final Level level;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    // Structure starts and references by chunk; they exist before the chunk loads, as after world generation.
    private final Map<Long, Map<Structure, StructureStart>> starts = new HashMap<>();
    private final Map<Long, Map<Structure, LongSet>> references = new HashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return chunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }
    // Loads the chunk on demand; a new chunk fires the level's chunk-load hook.
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        LevelChunk chunk = getChunkNow(chunkX, chunkZ);
        if (chunk != null) return chunk;
        // The new chunk starts empty, with no generation step, unlike the game's chunk source,
        // which generates the chunk or loads it from disk.
        chunk = new LevelChunk(level, new ChunkPos(chunkX, chunkZ));
        chunks.put(chunk.getPos().toLong(), chunk);
        level.onChunkLoaded(chunk, true);
        return chunk;
    }
    public Collection<LevelChunk> getLoadedChunks() {
        return Collections.unmodifiableCollection(chunks.values());
    }
    public Map<Structure, StructureStart> startsAt(ChunkPos pos) {
        return Collections.unmodifiableMap(starts.getOrDefault(pos.toLong(), Map.of()));
    }
    public Map<Structure, LongSet> referencesAt(ChunkPos pos) {
        return Collections.unmodifiableMap(references.getOrDefault(pos.toLong(), Map.of()));
    }
    public void addStart(StructureStart start) {
        starts.computeIfAbsent(start.getChunkPos().toLong(), k -> new LinkedHashMap<>()).put(start.getStructure(), start);
    }
    public void addReference(ChunkPos pos, Structure structure, long startChunk) {
        references.computeIfAbsent(pos.toLong(), k -> new LinkedHashMap<>()).computeIfAbsent(structure, k -> new LongOpenHashSet()).add(startChunk);
    }
}
