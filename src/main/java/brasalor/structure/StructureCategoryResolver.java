/*
 * Maps a structure id to a category; a configured override wins before the built-in namespace and
 * path rules are applied.
 */
package brasalor.structure;

import brasalor.config.ProgressionConfigManager;

import java.util.Set;

import net.minecraft.resources.Identifier;

public final class StructureCategoryResolver {
  private static final Set<String> DUNGEONS = Set.of(
      "end_city", "bastion_remnant", "fortress", "mansion", "ancient_city", "trial_chambers");

  private StructureCategoryResolver() {}

  public static StructureCategory resolve(Identifier structureId) {
    var override = ProgressionConfigManager.structureCategoryOverride(structureId).orElse(null);
    if (override != null) return override;
    String namespace = structureId.getNamespace();
    String path = structureId.getPath();
    // Any non-minecraft namespace is exploration, even with a path such as fortress.
    if (!namespace.equals("minecraft")) {
      return StructureCategory.EXPLORATION;
    }
    // Prefix match, so minecraft:village_plains becomes TAME.
    if (path.startsWith("village_")) {
      return StructureCategory.TAME;
    }
    if (DUNGEONS.contains(path)) {
      return StructureCategory.DUNGEON;
    }
    // Everything else, such as minecraft:stronghold, falls back here.
    return StructureCategory.EXPLORATION;
  }
}
