/*
 * Rescales container loot that is outside the vanilla gear catalog but that the power evaluator
 * classifies as gear. A recognized stack gets a rolled progression level and the slot budget for
 * its mapped archetype. Then, in order, it gets the highest quality that fits, a possible
 * enchantment, runes for weapons and armour, the underroll floor and random damage. Items already
 * stronger than the normal budget are returned unchanged.
 */
package brasalor.loot;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.mob.GeneratedGearBands;
import brasalor.power.ItemPowerContext;
import brasalor.power.ItemPowerEvaluator;
import brasalor.power.ItemPowerProfile;
import brasalor.quality.GeneratedGearDamageService;
import brasalor.rune.RuneRegistry;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class CompatibleModdedLootGearScaler {
    /**
     * Tiers are indexed by ordinal, and the code treats a higher ordinal as a higher tier when
     * raising the ceiling or stepping quality down.
     */
    private static final QualityTier[] QUALITY_TIERS = QualityTier.values();

    private final ItemPowerEvaluator items;
    private final LootGearRecognitionService recognition;
    private final GeneratedEnchantmentService enchantments;
    private final StructureRuneGenerationService runes;
    private final LootUnderrollFloorService underrollFloors;

    public CompatibleModdedLootGearScaler(ItemPowerEvaluator items) {
        this.items = items;
        this.recognition = new LootGearRecognitionService(items);
        this.enchantments = new GeneratedEnchantmentService(items);
        this.runes = new StructureRuneGenerationService(new RuneRegistry(), items);
        this.underrollFloors = new LootUnderrollFloorService(items);
    }

    /**
     * Returns the same instance when the stack is not recognized or is already over budget;
     * ContainerLootScalingService compares by identity to tell whether this scaler handled it.
     */
    public ItemStack scaleIfRecognized(ItemStack original, LootProgressionContext context) {
        RecognizedLootGear recognized = recognition.recognizeNonVanillaCatalogGear(original).orElse(null);
        if (recognized == null) {
            return original;
        }

        RandomSource random = context.level().getRandom();
        int rolledLevel = context.rollProgressionLevel(random);
        double normalBudget = LootItemBudgetService.slotBudget(recognized.budgetArchetype(), rolledLevel);
        // A zero or negative budget marks a slot without a combat budget: quality is then kept as
        // rolled and power checks are skipped.
        boolean combatBudgeted = normalBudget > 0.0D;
        double intrinsicPower = items.total(original, ItemPowerContext.GENERATED_LOOT);
        if (combatBudgeted && intrinsicPower > normalBudget + 1.0E-6D) {
            return original;
        }

        QualityTier ceiling = GeneratedGearBands.qualityCeiling(rolledLevel);
        boolean jackpot = StructureLootRoller.jackpot(random, true);
        // A jackpot raises the ceiling one tier unless it is already the top, so the index never
        // runs past the array.
        if (jackpot && !ceiling.isMax()) {
            ceiling = QUALITY_TIERS[ceiling.ordinal() + 1];
        }

        QualityTier rolledQuality = StructureLootRoller.quality(random, ceiling, context);
        // Jackpots widen the budget by 12%, so a normal budget of 50 becomes 56.
        double allowedBudget = combatBudgeted ? normalBudget * (jackpot ? 1.12D : 1.0D) : 0.0D;
        ItemStack candidate = bestQualityThatFits(original, rolledQuality, allowedBudget, combatBudgeted);
        candidate = enchantments.maybeEnchant(candidate, context, rolledLevel, allowedBudget, jackpot);
        if (isRuneEligible(recognized.category())) {
            // Only weapon and armour categories get runes; shields, elytra and tools skip this
            // step.
            runes.maybeAdd(candidate, recognized.budgetArchetype(), context, allowedBudget, rolledLevel);
        }
        candidate = underrollFloors.enforceCompatible(candidate, ceiling, context, normalBudget, allowedBudget);
        GeneratedGearDamageService.maybeDamage(candidate, random);
        return candidate;
    }

    private ItemStack bestQualityThatFits(
            ItemStack original,
            QualityTier desired,
            double allowedBudget,
            boolean combatBudgeted
    ) {
        // Walks down from the rolled tier and returns the first copy whose power fits within the
        // 1.0E-6 tolerance. If even the lowest tier is over budget, the original comes back.
        for (int quality = desired.ordinal(); quality >= 0; quality--) {
            ItemStack candidate = original.copy();
            candidate.set(ProgressionComponents.QUALITY, QUALITY_TIERS[quality]);
            if (!combatBudgeted) {
                return candidate;
            }
            double power = items.total(candidate, ItemPowerContext.GENERATED_LOOT);
            if (power <= allowedBudget + 1.0E-6D) {
                return candidate;
            }
        }

        return original;
    }

    private static boolean isRuneEligible(ItemPowerProfile.Category category) {
        return category == ItemPowerProfile.Category.WEAPON
                || category == ItemPowerProfile.Category.HELMET
                || category == ItemPowerProfile.Category.CHEST
                || category == ItemPowerProfile.Category.LEGS
                || category == ItemPowerProfile.Category.BOOTS;
    }
}
