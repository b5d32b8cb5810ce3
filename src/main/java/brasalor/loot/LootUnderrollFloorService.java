/*
 * Lifts generated loot whose item power fell below a floor of normalBudget times the category's
 * configured underroll fraction. Each enforce method returns its input when the stack is empty, a
 * budget is not positive, or the floor is already met. Otherwise it tests variants and returns the
 * cheapest one that meets the floor within allowedBudget, else the strongest one within budget,
 * else the input. enforceVanilla tries every material and quality up to the ceilings, dropping
 * variants whose existing runes no longer fit. enforceCompatible keeps the item and only raises
 * quality.
 */
package brasalor.loot;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.component.RuneSocketsData;
import brasalor.config.ProgressionConfigManager;
import brasalor.mob.GeneratedGearBands;
import brasalor.power.ItemPowerContext;
import brasalor.power.ItemPowerEvaluator;
import brasalor.rune.RuneSlotCapacityService;

import net.minecraft.world.item.ItemStack;

/**
 * Raises generated loot that rolled below the configured underroll floor of
 * its category, without exceeding the allowed budget.
 */
public final class LootUnderrollFloorService {
	/**
	 * Shared tolerance for every power comparison, matching the 1e-6 used by LootGearScaler.
	 */
	private static final double EPSILON = 1.0e-6;
	private static final QualityTier[] QUALITY_TIERS = QualityTier.values();
	private static final GeneratedGearBands.MaterialCeiling[] MATERIAL_CEILINGS = GeneratedGearBands.MaterialCeiling.values();

	private final ItemPowerEvaluator items;

	public LootUnderrollFloorService(ItemPowerEvaluator items) {
		this.items = items;
	}

	public ItemStack enforceVanilla(ItemStack candidate, LootGearArchetype archetype,
		GeneratedGearBands.MaterialCeiling materialCeiling, QualityTier qualityCeiling,
		LootProgressionContext context, double normalBudget, double allowedBudget) {
		if (candidate.isEmpty() || normalBudget <= 0.0 || allowedBudget <= 0.0) return candidate;
		double floorPower = normalBudget * ProgressionConfigManager.generatedItemUnderrollFloor(context.category());
		double currentPower = power(candidate);
		// Example: normalBudget 8.4 with a floor fraction of 0.5 gives 4.2, so an item at 4.0
		// enters the search.
		if (currentPower + EPSILON >= floorPower) return candidate;

		// Seeding with the input means the fallback is never weaker than the input.
		ItemStack strongestLegal = candidate;
		double strongestPower = currentPower;
		ItemStack cheapestMeetingFloor = null;
		double cheapestMeetingPower = Double.POSITIVE_INFINITY;
		// Starts at the lowest tiers, so a lower material with higher quality can win if it is
		// cheaper; strict comparisons keep the earliest variant on ties.
		for (int material = 0; material <= materialCeiling.ordinal(); material++) {
			for (int quality = 0; quality <= qualityCeiling.ordinal(); quality++) {
				ItemStack test = LootGearScaler.changeMaterialPreservingData(candidate, archetype,
					MATERIAL_CEILINGS[material]);
				test.set(ProgressionComponents.QUALITY, QUALITY_TIERS[quality]);
				// A different material may offer fewer rune slots, so variants that could not hold
				// the already-applied runes are skipped.
				if (!existingRunesFit(test)) continue;
				double testPower = power(test);
				if (testPower > allowedBudget + EPSILON) continue;
				if (testPower > strongestPower + EPSILON) {
					strongestLegal = test;
					strongestPower = testPower;
				}
				if (testPower + EPSILON >= floorPower && testPower < cheapestMeetingPower - EPSILON) {
					cheapestMeetingFloor = test;
					cheapestMeetingPower = testPower;
				}
			}
		}
		return cheapestMeetingFloor != null ? cheapestMeetingFloor : strongestLegal;
	}

	/**
	 * Finds the cheapest same-item quality that satisfies the floor. When no
	 * quality within budget reaches it, returns the strongest stack within budget.
	 */
	public ItemStack enforceCompatible(ItemStack candidate, QualityTier qualityCeiling,
		LootProgressionContext context, double normalBudget, double allowedBudget) {
		if (candidate.isEmpty() || normalBudget <= 0.0 || allowedBudget <= 0.0) return candidate;
		double floorPower = normalBudget * ProgressionConfigManager.generatedItemUnderrollFloor(context.category());
		double currentPower = power(candidate);
		if (currentPower + EPSILON >= floorPower) return candidate;

		// A stack with no quality counts as AVERAGE; the loop starts at the current tier, so
		// quality is never lowered.
		QualityTier currentQuality = candidate.getOrDefault(ProgressionComponents.QUALITY, QualityTier.AVERAGE);
		ItemStack strongestLegal = candidate;
		double strongestPower = currentPower;
		ItemStack cheapestMeetingFloor = null;
		double cheapestMeetingPower = Double.POSITIVE_INFINITY;
		for (int quality = currentQuality.ordinal(); quality <= qualityCeiling.ordinal(); quality++) {
			// The search works on copies, so the caller's candidate is left untouched.
			ItemStack test = candidate.copy();
			test.set(ProgressionComponents.QUALITY, QUALITY_TIERS[quality]);
			double testPower = power(test);
			if (testPower > allowedBudget + EPSILON) continue;
			if (testPower > strongestPower + EPSILON) {
				strongestLegal = test;
				strongestPower = testPower;
			}
			if (testPower + EPSILON >= floorPower && testPower < cheapestMeetingPower - EPSILON) {
				cheapestMeetingFloor = test;
				cheapestMeetingPower = testPower;
			}
		}
		return cheapestMeetingFloor != null ? cheapestMeetingFloor : strongestLegal;
	}

	private static boolean existingRunesFit(ItemStack stack) {
		RuneSocketsData sockets = stack.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
		return sockets.runes().size() <= RuneSlotCapacityService.capacity(stack);
	}

	private double power(ItemStack stack) {
		return items.total(stack, ItemPowerContext.GENERATED_LOOT);
	}
}
