/*
 * Changes a killed mob's drop list in place, using progression data attached to the mob, and does
 * nothing when no such data is attached. The reward level comes from giant data when present and
 * otherwise from the mob's original reward level. The mob's reward multiplier and the credited
 * player's looting scale most chances. The steps run in order: guaranteed quality materials for
 * giants, a chance to swap one filler drop for a rune shard, a quality-material chance for
 * non-giants that reuses filler slots still left, then rune and shard rolls, and finally extra
 * rune and shard rolls for giants.
 */
package brasalor.loot;

import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.mob.GeneratedMobRuneService;
import brasalor.persistence.GiantMobData;
import brasalor.persistence.MobProgressionData;
import brasalor.persistence.ProgressionAttachments;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class MobProgressionDropService {
    /**
     * Plain mob drops that progression rewards may overwrite; only non-empty stacks of these items
     * count as replaceable slots.
     */
    private static final Set<Item> REPLACEABLE_FILLER = Set.of(
            Items.ROTTEN_FLESH,
            Items.BONE,
            Items.ARROW,
            Items.STRING,
            Items.GUNPOWDER,
            Items.SPIDER_EYE,
            Items.SLIME_BALL,
            Items.MAGMA_CREAM
    );
    private MobProgressionDropService() {}

    public static void modify(Mob mob, Player creditedPlayer, List<ItemStack> drops) {
        MobProgressionData data = mob.getAttached(ProgressionAttachments.MOB_PROGRESSION);
        if (data == null) {
            return;
        }

        GiantMobData giant = mob.getAttached(ProgressionAttachments.GIANT_MOB);
        // Giant data overrides the reward level here, but runeRewardLevel still caps rune tiers
        // using the original reward level.
        int rewardLevel = giant != null ? giant.rewardLevel() : data.originalRewardLevel();
        RandomSource random = mob.getRandom();
        double rewardMultiplier = data.rewardMultiplier();
        int lootingLevel = lootingLevel(creditedPlayer);

        if (giant != null) {
            ProgressionConfig.GiantSettings giantSettings = ProgressionConfigManager.giantSettings();
            int minimumMaterials = giantSettings.guaranteed_quality_materials_min;
            int maximumMaterials = giantSettings.guaranteed_quality_materials_max;
            // Inclusive range: with min 2 and max 4, nextInt(3) adds 0 to 2, giving 2 to 4
            // materials. When max is not above min exactly min are rolled, and a min of zero or
            // less rolls none.
            int materialCount = minimumMaterials + (maximumMaterials > minimumMaterials ? random.nextInt(maximumMaterials - minimumMaterials + 1) : 0);
            for (int i = 0; i < materialCount; i++) {
                ItemStack material = ProgressionRewardFactory.qualityMaterial(random, rewardLevel);
                // The factory returns an empty stack when no upgrade class is unlocked at this
                // level, so empty results are skipped, not added.
                if (!material.isEmpty()) {
                    drops.add(material);
                }
            }
        }

        // Zero up to level 50, then linear, capped at 0.85 before the multiplier: level 105 gives
        // 55/110 = 0.5, and with multiplier 1.2 that becomes 0.6; the outer clamp keeps the
        // product a valid probability.
        double fillerReplacementChance = clamp(clamp((rewardLevel - 50.0) / 110.0, 0.0, 0.85) * rewardMultiplier, 0.0, 1.0);
        // Slot positions of replaceable filler; later steps remove or reuse entries so the same
        // slot is not overwritten twice.
        List<Integer> fillerIndexes = new ArrayList<>();
        for (int i = 0; i < drops.size(); i++) {
            ItemStack drop = drops.get(i);
            if (!drop.isEmpty() && REPLACEABLE_FILLER.contains(drop.getItem())) {
                fillerIndexes.add(i);
            }
        }
        // At most one filler slot becomes a shard per kill, and only from reward level 55 up.
        if (rewardLevel >= 55 && !fillerIndexes.isEmpty()) {
            int fillerIndex = fillerIndexes.get(random.nextInt(fillerIndexes.size()));
            double shardFillerShare = ProgressionConfigManager.current().loot.mob_filler_rune_shard_share;
            // The configured share scales the replacement chance: replacement 0.6 with share 0.5
            // gives 0.3 before looting raises it.
            double fillerShardChance = applyLooting(clamp(fillerReplacementChance * shardFillerShare, 0.0, 1.0), lootingLevel);
            if (random.nextDouble() < fillerShardChance) {
                // Uses the capped rune level, so a giant's shard cannot exceed its allowed tier.
                ItemStack shard = ProgressionRewardFactory.randomRuneShard(random, runeRewardLevel(data, giant, rewardLevel));
                if (!shard.isEmpty()) {
                    drops.set(fillerIndex, shard);
                    // Integer.valueOf makes this remove the entry equal to the slot, not the entry
                    // at that list position, so the material step below cannot overwrite the new
                    // shard.
                    fillerIndexes.remove(Integer.valueOf(fillerIndex));
                }
            }
        }

        // Giants already received guaranteed materials above, so only regular mobs roll this
        // chance.
        if (giant == null) {
            double materialChance = applyLooting(clamp(qualityMaterialChance(rewardLevel) * rewardMultiplier, 0.0, 1.0), lootingLevel);
            if (materialChance > 0.0 && random.nextDouble() < materialChance) {
                ItemStack material = ProgressionRewardFactory.qualityMaterial(random, rewardLevel);
                if (!material.isEmpty()) {
                    // A free filler slot is overwritten so the drop count stays the same; with
                    // none left the material is appended.
                    if (!fillerIndexes.isEmpty()) {
                        int materialIndex = fillerIndexes.get(random.nextInt(fillerIndexes.size()));
                        drops.set(materialIndex, material);
                    } else {
                        drops.add(material);
                    }
                }
            }
        }

        // Equals rewardLevel for non-giants; for giants it may be lower. The level-55 gate uses
        // this capped value, while the chances below still use rewardLevel.
        int runeLevel = runeRewardLevel(data, giant, rewardLevel);
        if (runeLevel >= 55) {
            // The full rune and shard rolls are independent, so one kill can yield both.
            double fullRuneChance = applyLooting(clamp(fullRuneChance(rewardLevel) * rewardMultiplier, 0.0, 1.0), lootingLevel);
            if (random.nextDouble() < fullRuneChance) {
                ItemStack rune = ProgressionRewardFactory.randomFullRune(random, runeLevel);
                if (!rune.isEmpty()) {
                    drops.add(rune);
                }
            }

            double shardChance = applyLooting(clamp(shardChance(rewardLevel) * rewardMultiplier, 0.0, 1.0), lootingLevel);
            if (random.nextDouble() < shardChance) {
                ItemStack shard = ProgressionRewardFactory.randomRuneShard(random, runeLevel);
                if (!shard.isEmpty()) {
                    drops.add(shard);
                }
            }
        }

        // Giant rolls use fixed configured chances, not scaled by reward level or multiplier, and
        // stack on top of the regular rolls above.
        if (giant != null && runeLevel >= 55) {
            ProgressionConfig.GiantSettings giantSettings = ProgressionConfigManager.giantSettings();
            double giantFullRuneChance = applyLooting(giantSettings.full_rune_chance, lootingLevel);
            if (random.nextDouble() < giantFullRuneChance) {
                ItemStack rune = ProgressionRewardFactory.randomFullRune(random, runeLevel);
                if (!rune.isEmpty()) {
                    drops.add(rune);
                }
            }
            double giantShardChance = applyLooting(giantSettings.rune_shard_chance, lootingLevel);
            if (random.nextDouble() < giantShardChance) {
                ItemStack shard = ProgressionRewardFactory.randomRuneShard(random, runeLevel);
                if (!shard.isEmpty()) {
                    drops.add(shard);
                }
            }
        }
    }

    /**
     * Highest level of the minecraft:looting enchantment applied to the main-hand item, matched by
     * identifier; 0 if none or no player. Enchantments that a book stores do not count.
     */
    private static int lootingLevel(Player player) {
        // No credited player means no looting bonus.
        if (player == null) {
            return 0;
        }
        int best = 0;
        ItemEnchantments enchantments = player.getMainHandItem().getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            // Holders without a registry key give null and are skipped.
            Identifier key = entry.getKey().unwrapKey().map(resource -> resource.identifier()).orElse(null);
            if (key != null && "minecraft".equals(key.getNamespace()) && "looting".equals(key.getPath())) {
                best = Math.max(best, entry.getIntValue());
            }
        }
        // Keeps the result non-negative even if a stored level is negative.
        return Math.max(0, best);
    }

    // Each looting level counts as a fraction of an extra roll: 1 - (1 - p)^rolls.
    public static double applyLooting(double baseChance, int lootingLevel) {
        double base = clamp(baseChance, 0.0, 1.0);
        // A chance of exactly 0 or 1, or no looting, comes back unchanged, since extra rolls
        // cannot move it.
        if (base <= 0.0 || base >= 1.0 || lootingLevel <= 0) {
            return base;
        }
        double strengthPerLevel = ProgressionConfigManager.current().loot.looting_roll_strength_per_level;
        // A non-finite or non-positive configured strength turns the looting bonus off.
        if (!Double.isFinite(strengthPerLevel) || strengthPerLevel <= 0.0) {
            return base;
        }
        // Example: strength 0.5 per level with looting 3 gives power 2.5, so a base of 0.1 becomes
        // 1 - 0.9^2.5 ≈ 0.232.
        double rollPower = 1.0 + strengthPerLevel * lootingLevel;
        return clamp(1.0 - Math.pow(1.0 - base, rollPower), 0.0, 1.0);
    }

    public static double qualityMaterialChance(int rewardLevel) {
        if (rewardLevel < 5) {
            return 0.0;
        }
        // Progress runs linearly from level 5 to the global cap; Math.max(1.0, ...) avoids a zero
        // or negative span when the cap is 6 or lower. With cap 205, level 105 gives progress 0.5,
        // halfway between the configured min and max.
        double progress = clamp((rewardLevel - 5.0) / Math.max(1.0, ProgressionConfigManager.globalCap() - 5.0), 0.0, 1.0);
        ProgressionConfig.LootSettings loot = ProgressionConfigManager.current().loot;
        return lerp(progress, loot.mob_quality_material_drop_chance_min, loot.mob_quality_material_drop_chance_max);
    }

    // Giants may exceed the mob's own rune tier only by the configured bonus.
    private static int runeRewardLevel(MobProgressionData data, GiantMobData giant, int rewardLevel) {
        if (giant == null) {
            return rewardLevel;
        }
        ProgressionConfig.GiantSettings settings = ProgressionConfigManager.giantSettings();
        int baseTier = GeneratedMobRuneService.runeLevelCeiling(data.originalRewardLevel());
        // A negative bonus counts as 0 and the tier never goes above 5; the result is the lower of
        // rewardLevel and the top level of that tier.
        int giantTier = Math.min(5, baseTier + Math.max(0, settings.max_reward_rune_tier_bonus));
        return Math.min(rewardLevel, GeneratedMobRuneService.maxLevelForRuneTier(giantTier));
    }

    /**
     * Linear from 0.2% at level 55 to 0.55% at level 180, flat above that; level 80 gives progress
     * 0.2 and 0.27%.
     */
    public static double fullRuneChance(int rewardLevel) {
        if (rewardLevel < 55) {
            return 0.0;
        }
        double progress = clamp((rewardLevel - 55.0) / 125.0, 0.0, 1.0);
        return lerp(progress, 0.002, 0.0055);
    }

    /**
     * Same 55 to 180 ramp, from 1.5% to 5%; level 80 gives 0.015 + 0.035 * 0.2 = 2.2%.
     */
    public static double shardChance(int rewardLevel) {
        if (rewardLevel < 55) {
            return 0.0;
        }
        double progress = clamp((rewardLevel - 55.0) / 125.0, 0.0, 1.0);
        return lerp(progress, 0.015, 0.05);
    }

    /**
     * Progress 0 yields start and 1 yields end; callers pass progress already clamped to that
     * range.
     */
    private static double lerp(double progress, double start, double end) {
        return start + (end - start) * progress;
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
