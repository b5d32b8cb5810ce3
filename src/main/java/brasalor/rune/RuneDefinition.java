/*
 * Describes one rune: its id, gear category, level cap, minimum region level and two flags.
 */
package brasalor.rune;

import net.minecraft.resources.Identifier;

public record RuneDefinition(
		Identifier id,
		RuneDefinition.Category category,
		int maxLevel,
		int minRegionLevel,
		boolean mechanicChanging,
		boolean dungeonExclusive
) {
	public enum Category {
		WEAPON,
		ARMOR,
		SHIELD
	}
}
