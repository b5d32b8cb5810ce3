/*
 * Multiplies direct weapon damage by one plus the opening rune bonus on the weapon, but only while
 * the target's health is at or above a configured fraction of its maximum.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class OpeningRuneService {
    public static final Identifier ID = BrasaLor.id("opening");

    private OpeningRuneService() {}

    public static float modifyIncomingDirectWeaponDamage(LivingEntity target, DamageSource source, float amount) {
        // A non-positive maximum health is returned early because the fraction below would divide
        // by it.
        if (amount <= 0.0F || target.getMaxHealth() <= 0.0F) {
            return amount;
        }

        double threshold = RuneEffectValues.openingHealthThreshold();
        double healthFraction = target.getHealth() / target.getMaxHealth();
        // The epsilon keeps a target sitting exactly on the threshold inside the bonus despite
        // rounding. Example: 20/20 health, bonus 0.3, 10 damage gives 13.
        if (healthFraction + 1.0E-9D < threshold) {
            return amount;
        }

        DirectWeaponDamageResolver.DirectWeaponHit hit = DirectWeaponDamageResolver.resolve(source);
        if (hit == null) {
            return amount;
        }

        int level = RuneLookupService.level(hit.weapon(), ID);
        double bonus = RuneEffectValues.opening(level);
        if (bonus <= 0.0D) {
            return amount;
        }

        return (float)(amount * (1.0D + bonus));
    }
}
