/*
 * Rescales a vanilla gear stack from loot to the progression level of its context. scale rolls a
 * level inside the context's band and derives material and quality ceilings from it. It then rolls
 * an optional jackpot, which lifts the quality ceiling one tier and the budget by 12%, and rolls
 * material and quality under those ceilings. Next it trims the stack to the combat budget, then
 * applies enchantments and runes, raises underrolled results to the category floor, and finally
 * hands the stack to the damage service. changeMaterialPreservingData is also used by
 * LootUnderrollFloorService for its own material search.
 */
package brasalor.loot;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.mob.GeneratedGearBands;
import brasalor.power.ItemPowerContext;
import brasalor.power.ItemPowerEvaluator;
import brasalor.quality.GeneratedGearDamageService;
import brasalor.rune.RuneRegistry;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class LootGearScaler {
	/**
	 * Cached enum arrays indexed by ordinal, so ordinal plus or minus one moves one tier along
	 * declaration order in this class and in the floor service.
	 */
	private static final QualityTier[] QUALITY_TIERS = QualityTier.values();
	private static final GeneratedGearBands.MaterialCeiling[] MATERIAL_CEILINGS = GeneratedGearBands.MaterialCeiling.values();

	private final ItemPowerEvaluator items;
	private final StructureRuneGenerationService runes;
	private final GeneratedEnchantmentService enchantments;
	private final LootUnderrollFloorService underrollFloors;

	public LootGearScaler(ItemPowerEvaluator items) {
		this.items = items;
		this.runes = new StructureRuneGenerationService(new RuneRegistry(), items);
		this.enchantments = new GeneratedEnchantmentService(items);
		this.underrollFloors = new LootUnderrollFloorService(items);
	}

	public ItemStack scale(ItemStack original, LootProgressionContext context) {
		return scale(original, context, true);
	}

	public ItemStack scale(ItemStack original, LootProgressionContext context, boolean jackpotAllowed) {
		LootGearArchetype archetype = VanillaLootGearCatalog.archetype(original).orElse(null);
		// Stacks outside the catalog are returned as the same instance, with no level roll or
		// random draw.
		if (archetype == null) return original;

		RandomSource random = context.level().getRandom();
		int rolledLevel = context.rollProgressionLevel(random);
		GeneratedGearBands.MaterialCeiling materialCeiling = GeneratedGearBands.materialCeiling(rolledLevel);
		QualityTier qualityCeiling = GeneratedGearBands.qualityCeiling(rolledLevel);
		boolean jackpot = StructureLootRoller.jackpot(random, jackpotAllowed);
		QualityTier jackpotQualityCeiling = qualityCeiling;
		// At the top quality tier a jackpot leaves the ceiling as is but still grants the 12%
		// larger budget.
		if (jackpot && !qualityCeiling.isMax()) {
			jackpotQualityCeiling = QUALITY_TIERS[qualityCeiling.ordinal() + 1];
		}

		GeneratedGearBands.MaterialCeiling rolledMaterial = StructureLootRoller.materialTier(random, materialCeiling, context);
		QualityTier rolledQuality = StructureLootRoller.quality(random, jackpotQualityCeiling, context);
		ItemStack candidate = changeMaterialPreservingData(original, archetype, rolledMaterial);
		candidate.set(ProgressionComponents.QUALITY, rolledQuality);

		double normalBudget = LootItemBudgetService.slotBudget(archetype, rolledLevel);
		// Example: a sword at rolled level 40 gets 40 × 0.21 = 8.4, or 9.408 on a jackpot;
		// archetypes with no share get 0, which skips fitting and is passed on as 0.
		double allowedBudget = normalBudget <= 0.0 ? 0.0 : normalBudget * (jackpot ? 1.12 : 1.0);
		if (allowedBudget > 0.0) {
			candidate = fitCombatBudget(original, candidate, archetype, rolledMaterial, rolledQuality, allowedBudget);
		}
		candidate = enchantments.maybeEnchant(candidate, context, rolledLevel, allowedBudget, jackpot);
		runes.maybeAdd(candidate, archetype, context, allowedBudget, rolledLevel);
		// Enchantments and runes are already applied here, so the underroll floor
		// measures the item's full power.
		candidate = underrollFloors.enforceVanilla(candidate, archetype, materialCeiling,
			jackpotQualityCeiling, context, normalBudget, allowedBudget);
		GeneratedGearDamageService.maybeDamage(candidate, random);
		return candidate;
	}

	private ItemStack fitCombatBudget(ItemStack original, ItemStack first, LootGearArchetype archetype, GeneratedGearBands.MaterialCeiling rolledMaterial, QualityTier rolledQuality, double allowedBudget) {
		ItemStack candidate = first;
		// The 1e-6 slack absorbs floating-point rounding. The search lowers quality first and
		// material second, keeping the first combination that fits.
		if (items.total(candidate, ItemPowerContext.GENERATED_LOOT) <= allowedBudget + 1e-6) return candidate;
		for (int material = rolledMaterial.ordinal(); material >= 0; material--) {
			for (int quality = rolledQuality.ordinal(); quality >= 0; quality--) {
				candidate = changeMaterialPreservingData(original, archetype, MATERIAL_CEILINGS[material]);
				candidate.set(ProgressionComponents.QUALITY, QUALITY_TIERS[quality]);
				if (items.total(candidate, ItemPowerContext.GENERATED_LOOT) <= allowedBudget + 1e-6) return candidate;
			}
		}
		// When no combination fits, the unscaled original instance is returned and still receives
		// enchantments, runes and the floor check.
		return original;
	}

	static ItemStack changeMaterialPreservingData(ItemStack original, LootGearArchetype archetype, GeneratedGearBands.MaterialCeiling desired) {
		List<VanillaLootGearCatalog.TieredItem> ladder = VanillaLootGearCatalog.ladder(archetype);
		// With no ladder the item cannot change, so a copy keeps callers from mutating the input.
		if (ladder.isEmpty()) return original.copy();
		VanillaLootGearCatalog.TieredItem selected = ladder.getFirst();
		for (VanillaLootGearCatalog.TieredItem entry : ladder) {
			// Keeps the last ladder entry whose tier does not exceed desired; if none qualifies,
			// the first entry stays selected even if it sits above desired.
			if (entry.tier().ordinal() <= desired.ordinal()) selected = entry;
		}
		ItemStack result = new ItemStack(selected.item(), original.getCount());
		// The component patch carries quality, enchantments and rune sockets across, and the count
		// is kept.
		result.applyComponents(original.getComponentsPatch());
		return result;
	}
}
