/*
 * Rolls downgraded structure loot. Given a base material ceiling or quality tier, it keeps the
 * base or steps one or two below, and for quality it can also fall to AVERAGE. The odds depend on
 * the structure category and on whether the reward comes from an ominous vault. Ominous vaults
 * keep the base most often, then dungeons and other categories, with tame structures least. Steps
 * below zero clamp to the first constant.
 */
package brasalor.loot;

import brasalor.component.QualityTier;
import brasalor.mob.GeneratedGearBands;
import brasalor.structure.StructureCategory;

import net.minecraft.util.RandomSource;

public final class StructureLootRoller {
    private static final GeneratedGearBands.MaterialCeiling[] MATERIAL_CEILINGS = GeneratedGearBands.MaterialCeiling.values();
    private static final QualityTier[] QUALITY_TIERS = QualityTier.values();

    private StructureLootRoller() {}

    public static GeneratedGearBands.MaterialCeiling materialTier(RandomSource random, GeneratedGearBands.MaterialCeiling baseCeiling, LootProgressionContext context) {
        int baseIndex = baseCeiling.ordinal();
        // A base at the first ceiling cannot go lower, so EARLY is returned without drawing a
        // random number.
        if (baseIndex <= 0) {
            return GeneratedGearBands.MaterialCeiling.EARLY;
        }

        StructureCategory category = context.category();
        boolean ominousVault = context.flavor() == LootRewardFlavor.OMINOUS_VAULT;
        double baseChance = ominousVault ? 0.82 : category == StructureCategory.DUNGEON ? 0.70
                : category == StructureCategory.TAME ? 0.40 : 0.55;
        // The rest goes two steps down: ominous 0.02, dungeon 0.03, tame 0.18, other 0.10.
        double oneBelowChance = ominousVault ? 0.16 : category == StructureCategory.DUNGEON ? 0.27
                : category == StructureCategory.TAME ? 0.42 : 0.35;

        double roll = random.nextDouble();
        int index;
        if (roll < baseChance) {
            index = baseIndex;
        } else if (roll < baseChance + oneBelowChance) {
            index = Math.max(0, baseIndex - 1);
        } else {
            // With base index 1, two steps down clamps to 0, the same result as one step down.
            index = Math.max(0, baseIndex - 2);
        }
        return MATERIAL_CEILINGS[index];
    }

    public static QualityTier quality(RandomSource random, QualityTier baseQuality, LootProgressionContext context) {
        int baseIndex = baseQuality.ordinal();
        // A base at the first tier returns AVERAGE without drawing a random number.
        if (baseIndex <= 0) {
            return QualityTier.AVERAGE;
        }

        StructureCategory category = context.category();
        boolean ominousVault = context.flavor() == LootRewardFlavor.OMINOUS_VAULT;
        double roll = random.nextDouble();
        // Each branch has bands for base, one below, two below and then AVERAGE whatever the base;
        // ominous vault odds are 55/35/8/2.
        if (ominousVault) {
            if (roll < 0.55) return QUALITY_TIERS[baseIndex];
            if (roll < 0.90) return QUALITY_TIERS[Math.max(0, baseIndex - 1)];
            if (roll < 0.98) return QUALITY_TIERS[Math.max(0, baseIndex - 2)];
            return QualityTier.AVERAGE;
        }
        // Dungeon odds are 40/40/15/5.
        if (category == StructureCategory.DUNGEON) {
            if (roll < 0.40) return QUALITY_TIERS[baseIndex];
            if (roll < 0.80) return QUALITY_TIERS[Math.max(0, baseIndex - 1)];
            if (roll < 0.95) return QUALITY_TIERS[Math.max(0, baseIndex - 2)];
            return QualityTier.AVERAGE;
        }
        // Tame odds are 12/30/33/25, the most likely to drop to AVERAGE.
        if (category == StructureCategory.TAME) {
            if (roll < 0.12) return QUALITY_TIERS[baseIndex];
            if (roll < 0.42) return QUALITY_TIERS[Math.max(0, baseIndex - 1)];
            if (roll < 0.75) return QUALITY_TIERS[Math.max(0, baseIndex - 2)];
            return QualityTier.AVERAGE;
        }
        // All other categories: 25/38/25/12.
        if (roll < 0.25) return QUALITY_TIERS[baseIndex];
        if (roll < 0.63) return QUALITY_TIERS[Math.max(0, baseIndex - 1)];
        if (roll < 0.88) return QUALITY_TIERS[Math.max(0, baseIndex - 2)];
        return QualityTier.AVERAGE;
    }

    public static boolean jackpot(RandomSource random, boolean allowed) {
        // Short-circuits, so no random number is drawn when not allowed; when allowed, the chance
        // is a flat 0.45%.
        return allowed && random.nextDouble() < 0.0045;
    }
}
