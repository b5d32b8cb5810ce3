/*
 * Decides whether a generated loot item gets a random enchantment. It uses the vanilla enchanting
 * routine at a cost derived from the rolled level. The result is rejected if it pushes the item's
 * power past the allowed budget.
 */
package brasalor.loot;

import brasalor.power.ItemPowerContext;
import brasalor.power.ItemPowerEvaluator;
import brasalor.structure.StructureCategory;

import java.util.Optional;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class GeneratedEnchantmentService {
    private final ItemPowerEvaluator items;

    public GeneratedEnchantmentService(ItemPowerEvaluator items) {
        this.items = items;
    }

    public ItemStack maybeEnchant(
            ItemStack original,
            LootProgressionContext context,
            int rolledLevel,
            double allowedBudget,
            boolean jackpot
    ) {
        // Stacks that already carry any enchantment are never enchanted again.
        if (original.isEmpty() || EnchantmentHelper.hasAnyEnchantments(original)) {
            return original;
        }

        RandomSource random = context.level().getRandom();
        double chance = enchantChance(rolledLevel, context.category(), context.flavor());
        if (random.nextDouble() >= chance) {
            return original;
        }

        int cost = enchantmentCost(rolledLevel, jackpot);
        ItemStack candidate = original.copy();
        // Enchanting works on a copy, so a runtime failure returns the untouched original.
        try {
            candidate = EnchantmentHelper.enchantItem(
                    random,
                    candidate,
                    cost,
                    context.level().registryAccess(),
                    Optional.empty()
            );
        } catch (RuntimeException ignored) {
            return original;
        }

        if (candidate.isEmpty()) {
            return original;
        }

        // A budget of zero or below means no power cap applies.
        if (allowedBudget > 0.0D) {
            double power = items.total(candidate, ItemPowerContext.GENERATED_LOOT);
            if (power > allowedBudget + 1.0E-6D) {
                return original;
            }
        }

        return candidate;
    }

    public static double enchantChance(int level, StructureCategory category, LootRewardFlavor flavor) {
        // For level 80 in a dungeon, the base of 0.30 plus 0.15 gives 0.45. Ominous vault flavor
        // overrides the category and adds 0.20, capped at 0.85.
        double base = level < 25 ? 0.050D
                : level < 60 ? 0.150D
                : level < 105 ? 0.300D
                : level < 140 ? 0.450D
                : 0.600D;
        if (flavor == LootRewardFlavor.OMINOUS_VAULT) {
            return Math.min(0.850D, base + 0.200D);
        }

        return switch (category) {
            case TAME -> Math.max(0.000D, base - 0.050D);
            case EXPLORATION -> base;
            case DUNGEON -> Math.min(0.800D, base + 0.150D);
        };
    }

    public static int enchantmentCost(int level, boolean jackpot) {
        // The cost is 5 plus one per 7 levels, kept between 1 and 30; level 100 gives 5 + 14 = 19,
        // and a jackpot adds 5, capped at 35, giving 24.
        int normal = Math.max(1, Math.min(30, 5 + level / 7));
        return jackpot ? Math.min(35, normal + 5) : normal;
    }
}
