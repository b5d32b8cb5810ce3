/*
 * Builds reward stacks for progression loot: rune shards and full runes that carry rune data, and
 * quality materials or masterwork catalysts that carry material data. A rune reward first picks a
 * random rune whose minimum region level the reward level meets, then rolls that rune's level. A
 * quality reward picks an upgrade class and a stage from the reward level. Each builder returns
 * ItemStack.EMPTY when nothing qualifies or the rolled level is not positive, so callers must
 * check isEmpty.
 */
package brasalor.loot;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityMaterialData;
import brasalor.component.RuneData;
import brasalor.component.UpgradeClass;
import brasalor.content.ProgressionItems;
import brasalor.mob.GeneratedMobRuneService;
import brasalor.quality.UpgradeClassResolver;
import brasalor.rune.RuneDefinition;
import brasalor.rune.RuneRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class ProgressionRewardFactory {
    /**
     * Iterated in declaration order; resourceClass treats later unlocked constants as higher
     * classes.
     */
    private static final UpgradeClass[] UPGRADE_CLASSES = UpgradeClass.values();
    /**
     * One registry instance shared by all rolls; its definitions are filtered again on every pick.
     */
    private static final RuneRegistry RUNES = new RuneRegistry();

    private ProgressionRewardFactory() {}

    /**
     * The short overloads leave dungeon-exclusive runes out of the pool.
     */
    public static ItemStack randomRuneShard(RandomSource random, int rewardLevel) {
        return randomRuneShard(random, rewardLevel, false);
    }

    public static ItemStack randomRuneShard(RandomSource random, int rewardLevel, boolean allowDungeonExclusive) {
        var rune = randomEligibleRune(random, rewardLevel, allowDungeonExclusive);
        if (rune == null) {
            return ItemStack.EMPTY;
        }

        // A rolled level of zero or less means no shard is made.
        int runeLevel = GeneratedMobRuneService.rollRuneLevel(random, rewardLevel, rune.maxLevel());
        if (runeLevel <= 0) {
            return ItemStack.EMPTY;
        }

        ItemStack shard = new ItemStack(ProgressionItems.RUNE_SHARD);
        shard.set(ProgressionComponents.RUNE_DATA, new RuneData(rune.id(), runeLevel));
        return shard;
    }

    public static ItemStack randomFullRune(RandomSource random, int rewardLevel) {
        return randomFullRune(random, rewardLevel, false);
    }

    public static ItemStack randomFullRune(RandomSource random, int rewardLevel, boolean allowDungeonExclusive) {
        var rune = randomEligibleRune(random, rewardLevel, allowDungeonExclusive);
        if (rune == null) {
            return ItemStack.EMPTY;
        }

        int runeLevel = GeneratedMobRuneService.rollRuneLevel(random, rewardLevel, rune.maxLevel());
        if (runeLevel <= 0) {
            return ItemStack.EMPTY;
        }

        // Differs from a shard only in the item type; both carry the same rune data.
        ItemStack result = new ItemStack(ProgressionItems.RUNE);
        result.set(ProgressionComponents.RUNE_DATA, new RuneData(rune.id(), runeLevel));
        return result;
    }

    /**
     * Picks uniformly among runes whose minimum region level is at or below rewardLevel; null if
     * none qualify.
     */
    private static RuneDefinition randomEligibleRune(RandomSource random, int rewardLevel, boolean allowDungeonExclusive) {
        List<RuneDefinition> candidates = new ArrayList<>();
        for (RuneDefinition definition : RUNES.all()) {
            if (rewardLevel < definition.minRegionLevel()) {
                continue;
            }
            if (definition.dungeonExclusive() && !allowDungeonExclusive) {
                continue;
            }
            candidates.add(definition);
        }
        if (candidates.isEmpty()) {
            return null;
        }
        // Each eligible rune has equal weight; with 4 candidates each is picked a quarter of the
        // time.
        return candidates.get(random.nextInt(candidates.size()));
    }

    public static ItemStack qualityMaterial(RandomSource random, int rewardLevel) {
        UpgradeClass upgradeClass = resourceClass(random, rewardLevel);
        if (upgradeClass == null) {
            return ItemStack.EMPTY;
        }
        // Class and stage are rolled independently; at level 105 and above the stage can be the
        // catalyst stage, which resource turns into the catalyst item.
        return resource(upgradeClass, stage(random, rewardLevel));
    }

    /**
     * Always the catalyst stage whatever the level; only the class depends on rewardLevel, and the
     * result is empty when no class is unlocked.
     */
    public static ItemStack masterworkCatalyst(RandomSource random, int rewardLevel) {
        UpgradeClass upgradeClass = resourceClass(random, rewardLevel);
        if (upgradeClass == null) {
            return ItemStack.EMPTY;
        }
        return resource(upgradeClass, QualityMaterialData.Stage.MASTERWORK_CATALYST);
    }

    private static ItemStack resource(UpgradeClass upgradeClass, QualityMaterialData.Stage stage) {
        // The catalyst stage gets its own item; every other stage shares the quality material item
        // and is told apart by the component.
        ItemStack result = new ItemStack(stage == QualityMaterialData.Stage.MASTERWORK_CATALYST
                ? ProgressionItems.MASTERWORK_CATALYST
                : ProgressionItems.QUALITY_MATERIAL);
        result.set(ProgressionComponents.QUALITY_MATERIAL, new QualityMaterialData(upgradeClass, stage));
        return result;
    }

    // Picks the highest unlocked class, or sometimes the one just below it.
    private static UpgradeClass resourceClass(RandomSource random, int rewardLevel) {
        int unlockedClasses = 0;
        UpgradeClass previous = null;
        UpgradeClass current = null;
        for (UpgradeClass upgradeClass : UPGRADE_CLASSES) {
            if (rewardLevel >= UpgradeClassResolver.minimumRegionLevel(upgradeClass)) {
                unlockedClasses++;
                // After the loop, previous holds the second-to-last unlocked class in iteration
                // order.
                previous = current;
                current = upgradeClass;
            }
        }

        if (current == null) {
            return null;
        }
        if (unlockedClasses == 1) {
            return current;
        }

        // With two unlocked classes the top one wins 75% of rolls, with three or more 60%; the
        // rest go to the class just below it.
        int currentClassWeight = unlockedClasses == 2 ? 75 : 60;
        return random.nextInt(100) < currentClassWeight ? current : previous;
    }

    /**
     * These match the thresholds at which stage() starts offering each stage.
     */
    public static int minimumRewardLevel(QualityMaterialData.Stage stage) {
        return switch (stage) {
            case REINFORCEMENT -> 0;
            case TEMPERING -> 40;
            case REFINEMENT -> 70;
            case MASTERWORK_CATALYST -> 105;
        };
    }

    /**
     * Below 40 the stage is always reinforcement; from 40 to 69 the odds are 65/35 with tempering;
     * from 70 to 104 they are 45/30/25 adding refinement; from 105 up they are 35/30/20/15 adding
     * the catalyst. At level 80 a roll of 0.8 gives refinement.
     */
    private static QualityMaterialData.Stage stage(RandomSource random, int rewardLevel) {
        if (rewardLevel < 40) {
            return QualityMaterialData.Stage.REINFORCEMENT;
        }
        double roll = random.nextDouble();
        if (rewardLevel < 70) {
            return roll < 0.65 ? QualityMaterialData.Stage.REINFORCEMENT : QualityMaterialData.Stage.TEMPERING;
        }
        if (rewardLevel < 105) {
            if (roll < 0.45) {
                return QualityMaterialData.Stage.REINFORCEMENT;
            }
            if (roll < 0.75) {
                return QualityMaterialData.Stage.TEMPERING;
            }
            return QualityMaterialData.Stage.REFINEMENT;
        }
        if (roll < 0.35) {
            return QualityMaterialData.Stage.REINFORCEMENT;
        }
        if (roll < 0.65) {
            return QualityMaterialData.Stage.TEMPERING;
        }
        if (roll < 0.85) {
            return QualityMaterialData.Stage.REFINEMENT;
        }
        return QualityMaterialData.Stage.MASTERWORK_CATALYST;
    }
}
