/*
 * Maps a quality tier to the numbers other code applies: a general stat multiplier, an additive
 * weapon damage bonus and a durability multiplier. Stacks without a quality component count as
 * Average, which gives neutral values in every table.
 */
package brasalor.quality;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;

import net.minecraft.world.item.ItemStack;

public final class QualityStatService {
    private QualityStatService() {
    }

    public static QualityTier quality(ItemStack stack) {
        return stack.getOrDefault(ProgressionComponents.QUALITY, QualityTier.AVERAGE);
    }

    /**
     * The multiplier for generic stats, rising from 1.0 at Average to 1.80 at Masterwork.
     */
    public static double standardStatMultiplier(QualityTier quality) {
        return switch (quality) {
            case AVERAGE -> 1.0;
            case REINFORCED -> 1.10;
            case TEMPERED -> 1.25;
            case REFINED -> 1.50;
            case MASTERWORK -> 1.80;
        };
    }

    /**
     * This is an additive bonus rather than a multiplier; WeaponUpgradeScaling converts it into a
     * multiplier for the specific weapon.
     */
    public static double weaponDamageTierBonus(QualityTier quality) {
        return switch (quality) {
            case AVERAGE -> 0.0;
            case REINFORCED -> 0.15;
            case TEMPERED -> 0.35;
            case REFINED -> 0.65;
            case MASTERWORK -> 1.10;
        };
    }

    // Turns this tier's damage bonus into a multiplier for the given weapon.
    public static double weaponDamageMultiplier(ItemStack stack, QualityTier quality) {
        return WeaponUpgradeScaling.qualityDamageMultiplier(stack, weaponDamageTierBonus(quality));
    }

    /**
     * Durability scales more steeply than standard stats, for example 2.25 versus 1.80 at
     * Masterwork.
     */
    public static double durabilityMultiplier(QualityTier quality) {
        return switch (quality) {
            case AVERAGE -> 1.0;
            case REINFORCED -> 1.20;
            case TEMPERED -> 1.45;
            case REFINED -> 1.80;
            case MASTERWORK -> 2.25;
        };
    }

    /**
     * True for any tier above Average, so callers can skip tier math for Average items.
     */
    public static boolean hasGameplayBonus(ItemStack stack) {
        return quality(stack) != QualityTier.AVERAGE;
    }
}
