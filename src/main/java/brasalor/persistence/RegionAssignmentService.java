/*
 * Reads or sets a chunk's region band through the REGION_ASSIGNMENT attachment. getOrAssign
 * computes a band with BiomeRegionSmoothingService only when none is stored, while forceAssignment
 * replaces whatever is stored.
 */
package brasalor.persistence;

import brasalor.region.BiomeRegionSmoothingService;
import brasalor.region.DifficultyCurve;
import brasalor.region.RegionBand;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class RegionAssignmentService {
    private RegionAssignmentService() {
    }

    public static RegionBand getOrAssign(
            ServerLevel level,
            ChunkAccess chunk,
            long spatialSeed,
            double sampleX,
            double sampleZ,
            double anchorX,
            double anchorZ,
            DifficultyCurve curve
    ) {
        // A stored assignment wins over the arguments, so once a chunk has a band, calls with
        // other sample points, anchors or curves return that same band.
        RegionAssignment existing = chunk.getAttached(ProgressionAttachments.REGION_ASSIGNMENT);
        if (existing != null) {
            return existing.band();
        }

        RegionBand generated = BiomeRegionSmoothingService.previewBand(
                level, spatialSeed, sampleX, sampleZ, anchorX, anchorZ, curve
        );
        // Storing the preview means later calls skip the computation.
        chunk.setAttached(ProgressionAttachments.REGION_ASSIGNMENT, RegionAssignment.fromBand(generated));
        return generated;
    }

    public static RegionBand forceAssignment(ChunkAccess chunk, RegionBand band) {
        RegionAssignment existing = chunk.getAttached(ProgressionAttachments.REGION_ASSIGNMENT);
        // Writes only when nothing is stored or the stored band differs, leaving an equal one
        // untouched; the given band is returned in every case.
        if (existing == null || !existing.band().equals(band)) {
            chunk.setAttached(ProgressionAttachments.REGION_ASSIGNMENT, RegionAssignment.fromBand(band));
        }
        return band;
    }
}
