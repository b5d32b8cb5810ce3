/*
 * Memoizes, per loaded chunk and structure, the valid structure starts named by that chunk's
 * references. On a miss, the list is filled through the structure manager.
 */
package brasalor.structure;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class StructureStartCache {
  /**
   * Weak chunk keys drop a chunk's cache once the chunk object is unreachable; the inner maps
   * match structures by identity.
   */
  private static final Map<LevelChunk, IdentityHashMap<Structure, List<StructureStart>>> CACHES = new WeakHashMap<>();

  private StructureStartCache() {}

  public static List<StructureStart> resolve(StructureManager manager, LevelChunk chunk, Structure structure, LongSet references) {
    IdentityHashMap<Structure, List<StructureStart>> cache;
    synchronized (CACHES) {
      cache = CACHES.computeIfAbsent(chunk, ignored -> new IdentityHashMap<>());
      List<StructureStart> cached = cache.get(structure);
      // The cache key ignores references, so later calls for the same chunk and structure get the
      // first list stored.
      if (cached != null) {
        return cached;
      }
    }
    List<StructureStart> starts = new ArrayList<>();
    manager.fillStartsForStructure(structure, references, start -> {
      if (start != null && start != StructureStart.INVALID_START && start.isValid()) {
        starts.add(start);
      }
    });
    // An unmodifiable copy is stored and shared among all callers.
    List<StructureStart> resolved = List.copyOf(starts);
    synchronized (CACHES) {
      cache.put(structure, resolved);
    }
    return resolved;
  }
}
