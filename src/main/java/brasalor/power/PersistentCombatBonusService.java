/*
 * Scores a player's permanent stat gains by weighting how far each attribute's base value exceeds
 * its vanilla default, then adds the registry's provider bonuses. Base values exclude attribute
 * modifiers, so equipment bonuses are not counted here.
 */
package brasalor.power;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PersistentCombatBonusService {

    private static final double VANILLA_ATTACK_DAMAGE = 1.0;
    private static final double VANILLA_ATTACK_SPEED = 4.0;
    private static final double VANILLA_MAX_HEALTH = 20.0;
    private static final double VANILLA_ARMOR = 0.0;
    private static final double VANILLA_TOUGHNESS = 0.0;

    public double evaluate(ServerPlayer player) {
        // Example: a base max health of 30 gives (30 - 20) * 0.5 = 5.0, and a base attack speed of
        // 4.5 gives 0.5 * 4.0 = 2.0.
        double attackDamage = positiveDelta(player.getAttributeBaseValue(Attributes.ATTACK_DAMAGE), VANILLA_ATTACK_DAMAGE) * 2.0;
        double attackSpeed = positiveDelta(player.getAttributeBaseValue(Attributes.ATTACK_SPEED), VANILLA_ATTACK_SPEED) * 4.0;
        double maxHealth = positiveDelta(player.getAttributeBaseValue(Attributes.MAX_HEALTH), VANILLA_MAX_HEALTH) * 0.5;
        double armor = positiveDelta(player.getAttributeBaseValue(Attributes.ARMOR), VANILLA_ARMOR) * 2.5;
        double toughness = positiveDelta(player.getAttributeBaseValue(Attributes.ARMOR_TOUGHNESS), VANILLA_TOUGHNESS) * 2.0;
        return attackDamage + attackSpeed + maxHealth + armor + toughness
                + PersistentCombatBonusRegistry.evaluate(player);
    }

    /**
     * A stat below its default counts as zero, so a lowered stat never subtracts power.
     */
    private static double positiveDelta(double actual, double vanilla) {
        return Math.max(0.0, actual - vanilla);
    }
}
