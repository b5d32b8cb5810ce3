/*
 * Turns an item's quality tier into a power multiplier. Weapons use the stack-dependent damage
 * multiplier and every other category uses the standard stat multiplier. Either value then goes
 * through the logarithmic calibration, so power grows more slowly than the stat.
 */
package brasalor.power;

import brasalor.component.QualityTier;
import brasalor.quality.QualityStatService;

import net.minecraft.world.item.ItemStack;

public final class QualityPowerMultipliers {
    private QualityPowerMultipliers() {
    }

    public static double multiplier(ItemStack stack, ItemPowerProfile.Category category, QualityTier quality) {
        double gameplayMultiplier = category == ItemPowerProfile.Category.WEAPON
            ? QualityStatService.weaponDamageMultiplier(stack, quality)
            : QualityStatService.standardStatMultiplier(quality);
        return UpgradePowerCalibration.calibratedMultiplier(gameplayMultiplier);
    }
}
