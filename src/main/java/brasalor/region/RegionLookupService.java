/*
 * Resolves the difficulty band for a chunk or position, either by assigning and storing it on the
 * chunk or as a preview that stores nothing. Both paths first work out an anchor. In the Overworld
 * the anchor is the captured world anchor, or the current respawn position if none has been
 * captured; in other dimensions it is the origin. An Overworld sample inside the anchor's cell
 * plus a 64-block halo gets the fixed band of 0 and 10. Every other sample is passed on, with a
 * seed salted by dimension, to the smoothing or assignment service.
 */
package brasalor.region;

import brasalor.persistence.ProgressionAttachments;
import brasalor.persistence.RegionAssignment;
import brasalor.persistence.RegionAssignmentService;
import brasalor.persistence.WorldAnchorData;
import brasalor.persistence.WorldAnchorService;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class RegionLookupService {
    private static final int START_AREA_HALO_BLOCKS = 64;

    private RegionLookupService() {}

    public static RegionBand getBand(ServerLevel level, BlockPos pos) {
        // This goes through the assigning path, so a plain lookup can also store a band on the
        // chunk.
        return assignLoadedChunk(level, level.getChunk(pos));
    }

    public static RegionBand assignLoadedChunk(ServerLevel level, ChunkAccess chunk) {
        // The sample point is 8 blocks into the 16-block chunk on each axis, near its middle; a
        // chunk with min X -32 samples X -24.
        double sampleX = chunk.getPos().getMinBlockX() + 8.0D;
        double sampleZ = chunk.getPos().getMinBlockZ() + 8.0D;
        return getOrAssign(level, chunk, sampleX, sampleZ);
    }

    /**
     * This mirrors getOrAssign but takes no chunk and forces no assignment. Keep its anchor and
     * start-area checks in step with getOrAssign so that previews match stored bands.
     */
    public static RegionBand previewBand(ServerLevel level, double sampleX, double sampleZ) {
        MinecraftServer server = level.getServer();
        DifficultyCurve curve = DimensionCurveResolver.resolve(level);
        double anchorX = 0.0D;
        double anchorZ = 0.0D;

        if (level.dimension() == Level.OVERWORLD) {
            BlockPos currentSpawn = server.getWorldData().overworldData().getRespawnData().pos();
            WorldAnchorData anchor = WorldAnchorService.getExisting(server);
            // Once an anchor is captured it takes precedence over the live respawn position, so
            // moving the spawn later does not move the start area.
            BlockPos anchorPos = anchor == null ? currentSpawn : anchor.overworldAnchor();
            anchorX = anchorPos.getX();
            anchorZ = anchorPos.getZ();
        }

        if (level.dimension() == Level.OVERWORLD && isProtectedStartArea(sampleX, sampleZ, anchorX, anchorZ, curve.cellSizeBlocks())) {
            return new RegionBand(0, 10);
        }

        long spatialSeed = DimensionSeedService.salt(level.getSeed(), level.dimension().identifier());
        return BiomeRegionSmoothingService.previewBand(level, spatialSeed, sampleX, sampleZ, anchorX, anchorZ, curve);
    }

    /**
     * In the Overworld there is no early return, so the start-area check below runs on every call
     * before any stored assignment is consulted.
     */
    private static RegionBand getOrAssign(ServerLevel level, ChunkAccess chunk, double sampleX, double sampleZ) {
        // Outside the Overworld, a chunk keeps the assignment already attached to it.
        if (level.dimension() != Level.OVERWORLD) {
            RegionAssignment existing = chunk.getAttached(ProgressionAttachments.REGION_ASSIGNMENT);
            if (existing != null) {
                return existing.band();
            }
        }

        MinecraftServer server = level.getServer();
        DifficultyCurve curve = DimensionCurveResolver.resolve(level);
        double anchorX = 0.0D;
        double anchorZ = 0.0D;

        if (level.dimension() == Level.OVERWORLD) {
            BlockPos currentSpawn = server.getWorldData().overworldData().getRespawnData().pos();
            WorldAnchorData anchor = WorldAnchorService.getExisting(server);
            BlockPos anchorPos = anchor == null ? currentSpawn : anchor.overworldAnchor();
            anchorX = anchorPos.getX();
            anchorZ = anchorPos.getZ();
        }

        if (level.dimension() == Level.OVERWORLD && isProtectedStartArea(sampleX, sampleZ, anchorX, anchorZ, curve.cellSizeBlocks())) {
            // Start-area chunks go through forceAssignment with the fixed band instead of the
            // seeded assignment path.
            return RegionAssignmentService.forceAssignment(chunk, new RegionBand(0, 10));
        }

        // The seed passed on depends on both the world seed and the dimension id, so each
        // dimension gets its own spatial input from one world seed.
        long spatialSeed = DimensionSeedService.salt(level.getSeed(), level.dimension().identifier());
        return RegionAssignmentService.getOrAssign(level, chunk, spatialSeed, sampleX, sampleZ, anchorX, anchorZ, curve);
    }

    /**
     * Tests whether the point lies in the anchor's cell widened by 64 blocks on every side, with
     * the max edges excluded. If cellCoordinate gives 0 for anchor X 100 with cellSize 512, the X
     * range is [-64, 576).
     */
    private static boolean isProtectedStartArea(double x, double z, double anchorX, double anchorZ, int cellSize) {
        int anchorCellX = RegionDifficultyService.cellCoordinate(anchorX, cellSize);
        int anchorCellZ = RegionDifficultyService.cellCoordinate(anchorZ, cellSize);
        // The cast to double comes before the multiply, so large cell coordinates times cellSize
        // cannot overflow int.
        double minX = anchorCellX * (double) cellSize - START_AREA_HALO_BLOCKS;
        double maxX = (anchorCellX + 1) * (double) cellSize + START_AREA_HALO_BLOCKS;
        double minZ = anchorCellZ * (double) cellSize - START_AREA_HALO_BLOCKS;
        double maxZ = (anchorCellZ + 1) * (double) cellSize + START_AREA_HALO_BLOCKS;
        return x >= minX && x < maxX && z >= minZ && z < maxZ;
    }
}
