/*
 * Raises any positive heal by one plus the rejuvenation bonus summed across the entity's rune
 * armor. For example, a bonus of 0.2 turns 5 healing into 6.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public final class RejuvenationRuneService {
    public static final Identifier ID = BrasaLor.id("rejuvenation");

    private RejuvenationRuneService() {}

    public static float modifyHealing(LivingEntity entity, float amount) {
        if (amount <= 0.0F) {
            return amount;
        }
        double bonus = RuneLookupService.sumArmorValue(entity, ID, RuneEffectValues::rejuvenationHealingBonus);
        if (bonus <= 0.0D) {
            return amount;
        }
        return (float)(amount * (1.0D + bonus));
    }
}
