/*
 * Computes the damage multiplier for an arrow-type projectile from the weapon that fired it. It
 * combines the weapon's quality tier with its might rune level. A projectile with no weapon gets
 * 1.0.
 */
package brasalor.quality;

import brasalor.BrasaLor;
import brasalor.rune.RuneEffectValues;
import brasalor.rune.RuneLookupService;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;

public final class QualityProjectileDamageService {
    private QualityProjectileDamageService() {
    }

    public static double multiplier(AbstractArrow projectile) {
        ItemStack weapon = projectile.getWeaponItem();
        if (weapon == null || weapon.isEmpty()) {
            return 1.0;
        }
        double qualityMultiplier = 1.0;
        // Average quality skips the tier lookup, so its quality factor stays at 1.0.
        if (QualityStatService.hasGameplayBonus(weapon)) {
            // Weapons with raw attack damage use the same tier multiplier as melee.
            if (WeaponUpgradeScaling.hasRawAttackDamage(weapon)) {
                qualityMultiplier = QualityStatService.weaponDamageMultiplier(weapon, QualityStatService.quality(weapon));
            } else {
                // Without raw attack damage, fall back to the standard tier multiplier.
                qualityMultiplier = QualityStatService.standardStatMultiplier(QualityStatService.quality(weapon));
            }
        }
        int mightLevel = RuneLookupService.level(weapon, BrasaLor.id("might"));
        // The two factors multiply. For example, a Tempered weapon without raw attack damage gives
        // 1.25, and if might returns 0.1 the result is 1.25 × 1.1 = 1.375.
        return qualityMultiplier * (1.0 + RuneEffectValues.might(mightLevel));
    }
}
