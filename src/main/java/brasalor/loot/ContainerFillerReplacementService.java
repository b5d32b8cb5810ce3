/*
 * Turns common filler drops in generated containers into progression rewards. A filler stack must
 * first pass a replacement roll based on level and category. A replaced stack then tries, in
 * order, a masterwork catalyst in deep dungeons, a full rune and a rune shard, and otherwise
 * becomes a quality material. All rolls draw from the level's random source, so reordering the
 * checks changes which random values each decision sees.
 */
package brasalor.loot;

import brasalor.structure.StructureCategory;

import java.util.Set;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ContainerFillerReplacementService {
    /**
     * Only these exact items can be replaced; any other non-empty stack is returned untouched.
     */
    private static final Set<Item> DESIGNATED_FILLER = Set.of(
            Items.ROTTEN_FLESH,
            Items.BONE,
            Items.STRING,
            Items.SPIDER_EYE,
            Items.LEATHER,
            Items.FLINT,
            Items.COAL,
            Items.CHARCOAL,
            Items.IRON_NUGGET,
            Items.GOLD_NUGGET
    );

    private ContainerFillerReplacementService() {
    }

    public static ItemStack replaceIfEligible(ItemStack original, LootProgressionContext context) {
        if (original.isEmpty()) {
            return original;
        }

        if (!DESIGNATED_FILLER.contains(original.getItem())) {
            return original;
        }

        RandomSource random = context.level().getRandom();
        int rolledLevel = context.rollProgressionLevel(random);
        double replacementChance = replacementChance(rolledLevel, context.category());
        if (random.nextDouble() >= replacementChance) {
            return original;
        }

        if (context.category() == StructureCategory.DUNGEON
                && rolledLevel >= 115
                && random.nextDouble() < masterworkCatalystChance(rolledLevel)) {
            return ProgressionRewardFactory.masterworkCatalyst(random, rolledLevel);
        }

        // Tame structures and levels below 55 skip both rune rolls and go straight to a quality
        // material.
        if (context.category() != StructureCategory.TAME && rolledLevel >= 55) {
            double fullRuneChance = context.category() == StructureCategory.DUNGEON ? 0.070D : 0.030D;
            if (random.nextDouble() < fullRuneChance) {
                ItemStack rune = ProgressionRewardFactory.randomFullRune(
                        random,
                        rolledLevel,
                        context.category() == StructureCategory.DUNGEON
                );
                // An empty result falls through to the next reward instead of replacing the filler
                // with nothing.
                if (!rune.isEmpty()) {
                    return rune;
                }
            }

            double shardChance = context.category() == StructureCategory.DUNGEON ? 0.250D : 0.170D;
            if (random.nextDouble() < shardChance) {
                ItemStack shard = ProgressionRewardFactory.randomRuneShard(
                        random,
                        rolledLevel,
                        context.category() == StructureCategory.DUNGEON
                );
                if (!shard.isEmpty()) {
                    return shard;
                }
            }
        }

        return ProgressionRewardFactory.qualityMaterial(random, rolledLevel);
    }

    public static double replacementChance(int level, StructureCategory category) {
        if (level < 5) {
            return 0.0D;
        }

        // Rises linearly from 5% at level 5 to 75% at level 180; level 40 gives 0.05 + (35/175) *
        // 0.7 = 0.19. Dungeons at the top would reach 0.8625, which is capped to 0.85, and tame
        // structures top out at 0.45.
        double base = clamp(0.050D + ((level - 5.0D) / 175.0D) * 0.700D, 0.050D, 0.750D);
        return switch (category) {
            case TAME -> base * 0.60D;
            case EXPLORATION -> base;
            case DUNGEON -> Math.min(0.850D, base * 1.15D);
        };
    }

    public static double masterworkCatalystChance(int level) {
        if (level < 115) {
            return 0.0D;
        }

        // Scales from 2% at level 115 to 8% at level 180 and beyond; level 147.5 gives t = 0.5 and
        // so 5%.
        double t = clamp((level - 115.0D) / 65.0D, 0.0D, 1.0D);
        return lerp(t, 0.020D, 0.080D);
    }

    private static double lerp(double t, double a, double b) {
        return a + (b - a) * t;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
