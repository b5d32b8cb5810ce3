/*
 * Memoizes structure-to-id lookups per level, scanning the structure registry by reference
 * equality on a miss.
 */
package brasalor.structure;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureIdCache {
  /**
   * Weak level keys let a level's entries go once the level is no longer strongly reachable; the
   * inner maps compare structures by identity.
   */
  private static final Map<ServerLevel, IdentityHashMap<Structure, Identifier>> CACHES = new WeakHashMap<>();

  private StructureIdCache() {}

  public static Identifier resolve(ServerLevel level, Structure structure) {
    IdentityHashMap<Structure, Identifier> cache;
    synchronized (CACHES) {
      cache = CACHES.computeIfAbsent(level, ignored -> new IdentityHashMap<>());
      // This uses containsKey rather than a null check, so a structure with no registry entry is
      // cached as null and not rescanned.
      if (cache.containsKey(structure)) {
        return cache.get(structure);
      }
    }
    var registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
    Identifier resolved = registry.listElements()
        .filter(holder -> holder.value() == structure)
        .map(holder -> holder.key().identifier())
        .findFirst()
        .orElse(null);
    synchronized (CACHES) {
      cache.put(structure, resolved);
    }
    return resolved;
  }
}
