/*
 * Gives the projectile speed multiplier for a weapon. It is 1.0 for null, empty or non-ranged
 * stacks, otherwise 1 plus the rune level's bonus. A negative bonus is clamped to zero, so the
 * result is never below 1.0.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class BallisticsRuneService {
    public static final Identifier ID = BrasaLor.id("ballistics");

    private BallisticsRuneService() {}

    public static double velocityMultiplier(ItemStack weapon) {
        if (weapon == null || weapon.isEmpty()) {
            return 1.0;
        }
        if (!RuneItemCompatibility.isRangedWeapon(weapon)) {
            return 1.0;
        }
        int level = RuneLookupService.level(weapon, ID);
        double bonus = RuneEffectValues.ballisticsVelocityBonus(level);
        return 1.0 + Math.max(0.0, bonus);
    }
}
