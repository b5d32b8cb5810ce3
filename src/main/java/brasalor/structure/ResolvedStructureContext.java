/*
 * Immutable result of a structure lookup: id, persistence key, effective level band and category.
 */
package brasalor.structure;

import brasalor.region.RegionBand;

import net.minecraft.resources.Identifier;

public record ResolvedStructureContext(
    Identifier structureId,
    String stableInstanceKey,
    RegionBand effectiveBand,
    StructureCategory category) {}
