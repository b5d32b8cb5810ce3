/*
 * Randomly pre-wears a damageable item stack. Both the chance of wear and its worst case shrink as
 * the quality tier read from QualityStatService rises. maybeDamage first rolls against
 * damageChance, then draws a damage fraction between 5% and maxDamageFraction of the stack's
 * maximum durability.
 */
package brasalor.quality;

import brasalor.component.QualityTier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class GeneratedGearDamageService {
    private GeneratedGearDamageService() {
    }

    public static void maybeDamage(ItemStack stack, RandomSource random) {
        if (stack.isEmpty() || !stack.isDamageableItem() || stack.getMaxDamage() <= 1) {
            return;
        }

        QualityTier quality = QualityStatService.quality(stack);
        if (random.nextDouble() >= damageChance(quality)) {
            return;
        }

        double maxFraction = maxDamageFraction(quality);
        double fraction = 0.05D + random.nextDouble() * Math.max(0.0D, maxFraction - 0.05D);
        int damage = (int) Math.round(stack.getMaxDamage() * fraction);
        // Clamps to 1..max-1 so the stack is always worn but never broken, and the max<=1 guard
        // keeps this range non-empty; for AVERAGE at 250 durability, damage lands between 13 and
        // 113.
        damage = Math.max(1, Math.min(stack.getMaxDamage() - 1, damage));
        stack.setDamageValue(damage);
    }

    private static double damageChance(QualityTier quality) {
        return switch (quality) {
            case MASTERWORK -> 0.08D;
            case REFINED -> 0.15D;
            case TEMPERED -> 0.25D;
            case REINFORCED -> 0.35D;
            case AVERAGE -> 0.45D;
        };
    }

    private static double maxDamageFraction(QualityTier quality) {
        return switch (quality) {
            case MASTERWORK -> 0.15D;
            case REFINED -> 0.22D;
            case TEMPERED -> 0.30D;
            case REINFORCED -> 0.38D;
            case AVERAGE -> 0.45D;
        };
    }
}
