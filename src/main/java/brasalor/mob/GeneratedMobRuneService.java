/*
 * For mobs at level 60 or above, tries to socket one random rune into each hand or armour item
 * that has a free socket. For each slot it rolls a level-based chance and picks a rune category
 * from the item: shield, weapon for the hand slots, otherwise armour. It then filters registry
 * definitions and rolls a rune level capped by both the target level and the rune's maximum. A
 * socketed copy replaces the item only if the equipment power above the species baseline stays
 * within targetLevel minus the baseline level.
 */
package brasalor.mob;

import brasalor.component.RuneData;
import brasalor.power.ItemCategoryResolver;
import brasalor.power.ItemPowerEvaluator;
import brasalor.rune.RuneDefinition;
import brasalor.rune.RuneItemCompatibility;
import brasalor.rune.RuneRegistry;
import brasalor.rune.RuneSocketsService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

public final class GeneratedMobRuneService {
	private static final EquipmentSlot[] ELIGIBLE_SLOTS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
	private final RuneRegistry runes;
	private final ItemPowerEvaluator items;
	private final MobEquipmentPowerService equipmentPower;

	public GeneratedMobRuneService(RuneRegistry runes, ItemPowerEvaluator items, MobEquipmentPowerService equipmentPower) {
		this.runes = runes;
		this.items = items;
		this.equipmentPower = equipmentPower;
	}

	public void populate(Mob mob, int targetLevel, SpeciesBaselineProfile species) {
		// The per-item chance is zero below 60 anyway. Returning early also skips the random
		// draws.
		if (targetLevel < 60) { return; }
		double maxEquipmentPower = Math.max(0.0D, targetLevel - species.baselineLevel());
		RandomSource random = mob.getRandom();
		for (EquipmentSlot slot : ELIGIBLE_SLOTS) {
			ItemStack stack = mob.getItemBySlot(slot);
			if (stack.isEmpty() || !RuneSocketsService.hasFreeSlot(stack)) { continue; }
			if (random.nextDouble() >= chancePerEligibleItem(targetLevel)) { continue; }
			ItemCategoryResolver.resolve(stack);
			RuneDefinition.Category runeCategory = RuneItemCompatibility.isShieldType(stack) ? RuneDefinition.Category.SHIELD : (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) ? RuneDefinition.Category.WEAPON : RuneDefinition.Category.ARMOR;
			// Only from level 95 is there a 5% roll for mechanic-changing runes. The filter below
			// then admits only definitions whose mechanic flag equals this roll.
			boolean mechanicRoll = targetLevel >= 95 && random.nextDouble() < 0.05D;
			List<RuneDefinition> candidates = new ArrayList<>();
			for (RuneDefinition def : runes.all()) {
				if (def.dungeonExclusive() || def.id().getPath().equals("repulse")) { continue; }
				if (def.category() != runeCategory) { continue; }
				if (targetLevel < def.minRegionLevel()) { continue; }
				if (mechanicRoll != def.mechanicChanging()) { continue; }
				if (!RuneSocketsService.isCompatible(stack, def)) { continue; }
				candidates.add(def);
			}
			// When a winning mechanic roll finds nothing that fits, the pool falls back to
			// non-mechanic-changing, non-dungeon runes that meet the category, level and
			// compatibility checks, so the slot still gets a chance at a rune.
			if (candidates.isEmpty() && mechanicRoll) {
				for (RuneDefinition def : runes.all()) {
					if (!def.mechanicChanging() && !def.dungeonExclusive() && def.category() == runeCategory && targetLevel >= def.minRegionLevel() && RuneSocketsService.isCompatible(stack, def)) {
						candidates.add(def);
					}
				}
			}
			if (candidates.isEmpty()) { continue; }
			RuneDefinition definition = candidates.get(random.nextInt(candidates.size()));
			int runeLevel = rollRuneLevel(random, targetLevel, definition.maxLevel());
			// A zero from rollRuneLevel means the target level allows no rune tier, so the slot is
			// skipped.
			if (runeLevel <= 0) { continue; }
			RuneData rune = new RuneData(definition.id(), runeLevel);
			ItemStack candidate = stack.copy();
			// Socketing works on a copy, so a failed add or a power-limit rejection leaves the
			// worn item unchanged.
			RuneSocketsService.AddResult result = RuneSocketsService.add(candidate, rune, runes);
			if (result == RuneSocketsService.AddResult.SUCCESS) {
				double otherSlotsPower = equipmentPower.totalRecognizedEquipmentPowerExcluding(mob, slot);
				double equipment = MobEquipmentPowerService.additionalPowerAboveSpeciesBaseline(otherSlotsPower + equipmentPower.itemPower(candidate), species);
				if (equipment <= maxEquipmentPower + 1.0E-6D) {
					mob.setItemSlot(slot, candidate);
				}
			}
		}
	}

	/**
	 * Level bands: below 55 gives 0, 55 to 84 gives 1, 85 to 114 gives 2, 115 to 139 gives 3, 140
	 * to 164 gives 4, and 165 or higher gives 5.
	 */
	public static int runeLevelCeiling(int level) {
		if (level < 55) return 0;
		if (level < 85) return 1;
		if (level < 115) return 2;
		if (level < 140) return 3;
		if (level < 165) return 4;
		return 5;
	}

	/**
	 * Inverse of runeLevelCeiling: for a tier clamped to 0 to 5, returns the highest level still
	 * capped at that tier. Tier 5 has no upper bound, hence Integer.MAX_VALUE.
	 */
	public static int maxLevelForRuneTier(int tier) {
		return switch (Math.max(0, Math.min(5, tier))) {
			case 0 -> 54;
			case 1 -> 84;
			case 2 -> 114;
			case 3 -> 139;
			case 4 -> 164;
			default -> Integer.MAX_VALUE;
		};
	}

	/**
	 * Ceiling 2 gives level 2 with 75% chance, otherwise 1. Ceilings 3 to 5 give the top level
	 * with 60% chance, otherwise one below. For example, level 120 with a rune maximum of 5 has
	 * ceiling 3, giving level 3 in 60% of rolls and level 2 in 40%.
	 */
	public static int rollRuneLevel(RandomSource random, int level, int maxAllowedLevel) {
		int ceiling = Math.min(maxAllowedLevel, runeLevelCeiling(level));
		if (ceiling <= 0) return 0;
		if (ceiling == 1) return 1;
		if (ceiling == 2) return random.nextInt(100) < 75 ? 2 : 1;
		if (ceiling == 3) return random.nextInt(100) < 60 ? 3 : 2;
		if (ceiling == 4) return random.nextInt(100) < 60 ? 4 : 3;
		return random.nextInt(100) < 60 ? 5 : 4;
	}

	/**
	 * Piecewise linear, from 2% at level 60 up to 28% at level 180 and beyond. For example, level
	 * 105 lies halfway through 90 to 120, so the chance is 0.06 + 0.06 × 0.5 = 0.09.
	 */
	public static double chancePerEligibleItem(int level) {
		if (level < 60) { return 0.0D; }
		if (level >= 180) { return 0.28D; }
		if (level < 90) { return lerp(level, 60, 90, 0.02D, 0.06D); }
		if (level < 120) { return lerp(level, 90, 120, 0.06D, 0.12D); }
		if (level < 150) { return lerp(level, 120, 150, 0.12D, 0.20D); }
		return lerp(level, 150, 180, 0.20D, 0.28D);
	}

	private static double lerp(int value, int start, int end, double startValue, double endValue) {
		double t = (double) (value - start) / (end - start);
		return startValue + (endValue - startValue) * t;
	}
}
