package brasalor.structure;

import brasalor.config.ProgressionConfigManager;
import brasalor.region.RegionBand;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

public final class StructureProgressionPolicy {
  private static final Identifier ANCIENT_CITY = Identifier.fromNamespaceAndPath("minecraft", "ancient_city");

  private StructureProgressionPolicy() {}

  // Ancient cities ignore the surrounding region and sit just above the End baseline
  public static RegionBand inheritedBand(ServerLevel level, Identifier structureId, RegionBand originBand) {
    if (!ANCIENT_CITY.equals(structureId)) return originBand;
    int cap = ProgressionConfigManager.globalCap();
    // With cap 100 and an End baseline of 40, min is 50 and the band is 50..60; a small cap pulls
    // min down to cap-10, never below 0.
    int min = Math.min(cap - 10, ProgressionConfigManager.endBaselineMin() + 10);
    min = Math.max(0, min);
    return new RegionBand(min, min + 10);
  }

  // Dungeons are shifted by the configured offset, clamped so the band stays under the cap
  public static RegionBand effectiveBand(StructureCategory category, RegionBand persistedBand) {
    if (category != StructureCategory.DUNGEON) return persistedBand;
    int offset = ProgressionConfigManager.dungeonLevelOffset();
    if (offset == 0) return persistedBand;
    int cap = ProgressionConfigManager.globalCap();
    // The top minimum is rounded down to a multiple of 5, e.g. cap 103 gives 90, so min+10 stays
    // within the cap.
    int highestMin = Math.max(0, ((cap - 10) / 5) * 5);
    int shiftedMin = persistedBand.minLevel() + offset;
    // A negative offset can lower the band, but never below 0.
    int clampedMin = Math.max(0, Math.min(highestMin, shiftedMin));
    return new RegionBand(clampedMin, clampedMin + 10);
  }
}
