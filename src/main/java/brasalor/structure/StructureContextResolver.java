/*
 * Finds which structure covers a block and returns its level band. Candidates come from the loaded
 * chunk's references, or from the structure manager when the chunk is not loaded. Each candidate
 * whose pieces cover the position is ranked by category, and the winner is keyed by its start
 * chunk. Its band is read from the level's range index, or computed and written there on first
 * sight, and the dungeon offset is applied last.
 */
package brasalor.structure;

import brasalor.region.RegionBand;
import brasalor.region.RegionLookupService;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class StructureContextResolver {
  private StructureContextResolver() {}

  public static Optional<ResolvedStructureContext> resolve(ServerLevel level, BlockPos pos) {
    StructureManager manager = level.structureManager();
    // The >> 4 shift is floor division by 16, so x = -1 maps to chunk -1, not 0.
    LevelChunk loadedChunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
    Map<Structure, LongSet> nearby =
        loadedChunk != null
            ? loadedChunk.getAllReferences()
            : manager.getAllStructuresAt(pos);
    if (nearby.isEmpty()) return Optional.empty();
    Candidate selected = null;
    for (Map.Entry<Structure, LongSet> entry : nearby.entrySet()) {
      Structure structure = entry.getKey();
      StructureStart start = null;
      if (loadedChunk != null) {
        // The loaded path reuses the per-chunk start cache and takes the first start whose pieces
        // cover pos.
        for (StructureStart candidate : StructureStartCache.resolve(manager, loadedChunk, structure, entry.getValue())) {
          if (manager.structureHasPieceAt(pos, candidate)) {
            start = candidate;
            break;
          }
        }
      } else {
        start = manager.getStructureWithPieceAt(pos, structure);
      }
      // Both a missing start and INVALID_START mean this structure does not cover pos.
      if (start == null || start == StructureStart.INVALID_START) {
        continue;
      }
      Identifier id = StructureIdCache.resolve(level, structure);
      // Structures with no registry id are dropped.
      if (id == null) continue;
      Candidate candidate = new Candidate(id, start, StructureCategoryResolver.resolve(id));
      if (selected == null || preferred(candidate, selected)) {
        selected = candidate;
      }
    }
    if (selected == null) return Optional.empty();
    // Keying by the start chunk gives every chunk of one structure instance the same key.
    ChunkPos startChunk = selected.start().getChunkPos();
    String key = StructureRangeService.stableKey(level, selected.id(), startChunk);
    RegionBand stored = StructureRangeService.get(level, key);
    // Only the first lookup of an instance computes a band; later lookups reuse the stored one.
    if (stored == null) {
      // Band is taken from the centre of the structure's start chunk
      double originX = startChunk.getMinBlockX() + 8.0D;
      double originZ = startChunk.getMinBlockZ() + 8.0D;
      LevelChunk originChunk = level.getChunkSource().getChunkNow(startChunk.x(), startChunk.z());
      RegionBand originBand = originChunk != null
          ? RegionLookupService.assignLoadedChunk(level, originChunk)
          : RegionLookupService.previewBand(level, originX, originZ);
      RegionBand inherited = StructureProgressionPolicy.inheritedBand(level, selected.id(), originBand);
      stored = StructureRangeService.getOrAssign(level, key, inherited);
    }
    // The offset is applied on every call and never persisted, so the stored band stays the
    // pre-offset value.
    RegionBand effective = StructureProgressionPolicy.effectiveBand(selected.category(), stored);
    return Optional.of(new ResolvedStructureContext(selected.id(), key, effective, selected.category()));
  }

  // Higher category priority wins; ties go to the lexicographically smaller id
  private static boolean preferred(Candidate candidate, Candidate current) {
    int candidatePriority = categoryPriority(candidate.category());
    int currentPriority = categoryPriority(current.category());
    if (candidatePriority != currentPriority) {
      return candidatePriority > currentPriority;
    }
    return candidate.id().toString().compareTo(current.id().toString()) < 0;
  }

  private static int categoryPriority(StructureCategory category) {
    return switch (category) {
      case DUNGEON -> 3;
      case EXPLORATION -> 2;
      case TAME -> 1;
    };
  }

  private record Candidate(
      Identifier id,
      StructureStart start,
      StructureCategory category) {}
}
