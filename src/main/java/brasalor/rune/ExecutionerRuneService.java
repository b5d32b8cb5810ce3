/*
 * Multiplies direct weapon damage against a target below a health-fraction threshold by 1 plus the
 * weapon's rune bonus. The cheap checks on amount and health run before the source is resolved.
 * For example, 4 of 20 health is 0.2; with a threshold of 0.3 and a bonus of 0.5, 8 damage becomes
 * 12.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ExecutionerRuneService {
    public static final Identifier ID = BrasaLor.id("executioner");

    private ExecutionerRuneService() {}

    public static float modifyIncomingDirectWeaponDamage(LivingEntity target, DamageSource source, float amount) {
        if (amount <= 0.0F) {
            return amount;
        }
        // Guards the division below against zero or negative max health.
        if (target.getMaxHealth() <= 0.0F) {
            return amount;
        }
        double healthFraction = target.getHealth() / target.getMaxHealth();
        if (healthFraction >= RuneEffectValues.executionerHealthThreshold()) {
            return amount;
        }

        DirectWeaponDamageResolver.DirectWeaponHit hit = DirectWeaponDamageResolver.resolve(source);
        if (hit == null) {
            return amount;
        }
        int level = RuneLookupService.level(hit.weapon(), ID);
        double bonus = RuneEffectValues.executioner(level);
        if (bonus <= 0.0) {
            return amount;
        }
        return (float) (amount * (1.0 + bonus));
    }
}
