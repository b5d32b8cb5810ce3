/*
 * Raises arrow damage from a weapon with the marksman rune once the arrow's distance passes a
 * start distance. The bonus grows linearly from there and reaches its maximum at the full-bonus
 * distance.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

public final class MarksmanRuneService {
    public static final Identifier ID = BrasaLor.id("marksman");

    private MarksmanRuneService() {}

    public static float modifyIncomingProjectileDamage(LivingEntity target, DamageSource source, float amount) {
        if (amount <= 0.0F) {
            return amount;
        }
        DirectWeaponDamageResolver.DirectWeaponHit hit = DirectWeaponDamageResolver.resolve(source);
        if (hit == null) {
            return amount;
        }
        if (!(source.getDirectEntity() instanceof AbstractArrow arrow)) {
            return amount;
        }
        int level = RuneLookupService.level(hit.weapon(), ID);
        double maxBonus = RuneEffectValues.marksmanMaxBonus(level);
        if (maxBonus <= 0.0) {
            return amount;
        }
        double start = RuneEffectValues.marksmanStartDistanceBlocks();
        double full = RuneEffectValues.marksmanFullBonusDistanceBlocks();
        // Arrows that implement MarksmanDistanceAccess report their travelled distance; other
        // arrows fall back to the straight-line gap to the attacker at impact.
        double distance = arrow instanceof MarksmanDistanceAccess tracked
            ? tracked.brasaLor$travelDistance()
            : arrow.position().distanceTo(hit.attacker().position());
        if (distance <= start) {
            return amount;
        }
        double factor;
        // A full distance that is not beyond the start would divide by zero or by a negative span,
        // so in that case any distance past the start gets the full bonus.
        if (full <= start + 0.000000001) {
            factor = 1.0;
        } else {
            // With start 10, full 30 and distance 20, the factor is 0.5; with a max bonus of 0.4,
            // 10 damage becomes 12.
            factor = Math.min(1.0, (distance - start) / (full - start));
        }
        double bonus = maxBonus * factor;
        if (bonus <= 0.0) {
            return amount;
        }
        return (float) (amount * (1.0 + bonus));
    }
}
