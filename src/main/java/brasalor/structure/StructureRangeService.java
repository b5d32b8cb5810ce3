/*
 * Reads and records the level band given to each structure instance. Bands are stored in a
 * per-level index attachment under a string key built from the dimension, structure id and start
 * chunk.
 */
package brasalor.structure;

import brasalor.persistence.ProgressionAttachments;
import brasalor.persistence.RegionAssignment;
import brasalor.persistence.StructureRangeIndexData;
import brasalor.region.RegionBand;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public final class StructureRangeService {
  private StructureRangeService() {}

  /**
   * The first band written for a key is kept; later bands are ignored and the stored one is
   * returned.
   */
  public static RegionBand getOrAssign(ServerLevel level, String stableInstanceKey, RegionBand inheritedBand) {
    // getAttachedOrCreate means an index is available even before any assignment.
    StructureRangeIndexData index = level.getAttachedOrCreate(ProgressionAttachments.STRUCTURE_RANGE_INDEX);
    RegionAssignment existing = index.assignments().get(stableInstanceKey);
    if (existing != null) {
      return existing.band();
    }
    RegionAssignment created = RegionAssignment.fromBand(inheritedBand);
    // The index returned by with() is set back as the attachment; the caller receives
    // inheritedBand as passed.
    level.setAttached(ProgressionAttachments.STRUCTURE_RANGE_INDEX, index.with(stableInstanceKey, created));
    return inheritedBand;
  }

  // Key format: dimension|structure|startChunkX,startChunkZ
  public static String stableKey(ServerLevel level, Identifier structureId, ChunkPos startChunk) {
    // Start chunk (2,-3) ends the key with "|2,-3", so instances in different chunks get separate
    // entries.
    return level.dimension().identifier() + "|" + structureId + "|" + startChunk.x() + "," + startChunk.z();
  }

  public static RegionBand get(ServerLevel level, String stableInstanceKey) {
    StructureRangeIndexData index = level.getAttachedOrCreate(ProgressionAttachments.STRUCTURE_RANGE_INDEX);
    RegionAssignment assignment = index.assignments().get(stableInstanceKey);
    // Null means no band has been assigned yet for this key.
    return assignment == null ? null : assignment.band();
  }
}
