/*
 * Turns eligible hostile mobs into giants: a larger body scale plus total multipliers on max
 * health, armor and toughness, with the chosen size, power and reward level stored in a
 * GiantMobData attachment. Natural and patrol spawns convert by chance, while force converts
 * without a roll. Both reach convert, which tests the space around the mob before attaching.
 * applyPersisted reapplies stored data without a new roll or space test, and remove undoes it. A
 * mob needs its MOB_PROGRESSION attachment first, since the reward level and the clearance box are
 * derived from it.
 */
package brasalor.mob;

import brasalor.BrasaLor;
import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.persistence.GiantMobData;
import brasalor.persistence.MobProgressionData;
import brasalor.persistence.ProgressionAttachments;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;

public final class GiantMobService {
    /**
     * Fixed modifier ids let addOrReplacePermanentModifier overwrite an earlier giant modifier
     * instead of stacking, and let remove find the same modifiers again.
     */
    private static final Identifier HEALTH_ID = BrasaLor.id("giant/max_health");
    private static final Identifier ARMOR_ID = BrasaLor.id("giant/armor");
    private static final Identifier TOUGHNESS_ID = BrasaLor.id("giant/armor_toughness");

    private GiantMobService() {}

    /**
     * Creepers are refused even though they implement Enemy, and
     * MobParticipationService.isScalable has the final say.
     */
    public static boolean isEligible(Mob mob) {
        if (!(mob instanceof Enemy)) {
            return false;
        }
        if (mob.getType() == EntityTypes.CREEPER) {
            return false;
        }
        return MobParticipationService.isScalable(mob);
    }

    public static boolean tryNaturalConversion(
            Mob mob,
            ServerLevel level,
            EntitySpawnReason spawnReason
    ) {
        // Only natural and patrol spawns can roll; every other spawn reason returns false.
        if (spawnReason != EntitySpawnReason.NATURAL && spawnReason != EntitySpawnReason.PATROL) {
            return false;
        }
        if (!isEligible(mob)) {
            return false;
        }
        // A mob that is already a giant counts as success and is not rolled again, so it keeps its
        // first size.
        if (mob.hasAttached(ProgressionAttachments.GIANT_MOB)) {
            return true;
        }

        MobProgressionData progression = mob.getAttached(ProgressionAttachments.MOB_PROGRESSION);
        if (progression == null) {
            return false;
        }

        ProgressionConfig.GiantSettings settings = ProgressionConfigManager.giantSettings();
        // nextDouble lies in [0, 1), so a spawn_chance of 0 never converts and 1 always passes
        // this roll; 0.05 passes about one spawn in twenty.
        if (mob.getRandom().nextDouble() >= settings.spawn_chance) {
            return false;
        }

        // Size is uniform between min_size and max_size; for example min 1.5, max 2.5 and a draw
        // of 0.4 give 1.9.
        double size = settings.min_size
                + mob.getRandom().nextDouble() * (settings.max_size - settings.min_size);
        return convert(mob, level, size, false);
    }

    /**
     * Skips the spawn-reason check and the chance roll but keeps the eligibility check, the
     * progression check and the clearance test in convert, so it can still return false when there
     * is no room.
     */
    public static boolean force(Mob mob, ServerLevel level) {
        if (!isEligible(mob)) {
            return false;
        }
        if (mob.hasAttached(ProgressionAttachments.GIANT_MOB)) {
            return true;
        }
        if (!mob.hasAttached(ProgressionAttachments.MOB_PROGRESSION)) {
            return false;
        }

        ProgressionConfig.GiantSettings settings = ProgressionConfigManager.giantSettings();
        double size = settings.min_size
                + mob.getRandom().nextDouble() * (settings.max_size - settings.min_size);
        return convert(mob, level, size, false);
    }

    private static boolean convert(
            Mob mob,
            ServerLevel level,
            double requestedSize,
            boolean loadingPersisted
    ) {
        MobProgressionData progression = mob.getAttached(ProgressionAttachments.MOB_PROGRESSION);
        if (progression == null) {
            return false;
        }

        ProgressionConfig.GiantSettings settings = ProgressionConfigManager.giantSettings();
        // Clamping keeps any requested size inside the configured range; if min_size exceeds
        // max_size the result is min_size.
        double size = clamp(requestedSize, settings.min_size, settings.max_size);

        // The clearance test runs only when loadingPersisted is false; a failed test leaves the
        // mob unchanged and without a giant attachment.
        if (!loadingPersisted && !hasClearance(
                mob,
                level,
                progression,
                size,
                settings.overhead_clearance_blocks
        )) {
            return false;
        }

        // Power grows linearly with size; for example a coefficient of 0.8 and size 2.0 give power
        // 1.8.
        double power = 1.0 + settings.size_power_coefficient * (size - 1.0);
        // Reward level rounds up and never falls below the original; original 20 with power 1.8
        // gives 36, and any power below 1.0 keeps 20.
        int rewardLevel = Math.max(
                progression.originalRewardLevel(),
                (int) Math.ceil(progression.originalRewardLevel() * power)
        );

        GiantMobData giant = new GiantMobData(size, power, rewardLevel);
        mob.setAttached(ProgressionAttachments.GIANT_MOB, giant);
        // A fresh giant is healed to its new maximum health.
        apply(mob, giant, true);
        return true;
    }

    /**
     * Reapplies modifiers from the stored attachment; a mob without one is left unchanged. With
     * healToFull false, health is only trimmed if it exceeds the maximum.
     */
    public static void applyPersisted(Mob mob, boolean healToFull) {
        GiantMobData giant = mob.getAttached(ProgressionAttachments.GIANT_MOB);
        if (giant == null) {
            return;
        }
        apply(mob, giant, healToFull);
    }

    /**
     * Modifiers come off before health is clamped, so the clamp uses the reduced maximum. The giant
     * size shares its id with the normal body scale, so the normal scale is put back.
     */
    public static void remove(Mob mob) {
        removeModifier(mob, Attributes.MAX_HEALTH, HEALTH_ID);
        removeModifier(mob, Attributes.ARMOR, ARMOR_ID);
        removeModifier(mob, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID);
        MobProgressionData progression = mob.getAttached(ProgressionAttachments.MOB_PROGRESSION);
        if (progression != null) {
            MobBodyScaler.applySizeScale(mob, progression.sizeScale());
        }
        mob.removeAttached(ProgressionAttachments.GIANT_MOB);
        if (mob.getHealth() > mob.getMaxHealth()) {
            mob.setHealth(mob.getMaxHealth());
        }
    }

    /**
     * Each stat gets an ADD_MULTIPLIED_TOTAL modifier of power minus 1, so it multiplies the final
     * value after other modifiers; power 1.8 turns 40 max health into 72. A power below 1.0 is
     * floored to no change in addTotalMultiplier.
     */
    private static void apply(Mob mob, GiantMobData giant, boolean healToFull) {
        addTotalMultiplier(mob, Attributes.MAX_HEALTH, HEALTH_ID, giant.powerMultiplier() - 1.0);
        addTotalMultiplier(mob, Attributes.ARMOR, ARMOR_ID, giant.powerMultiplier() - 1.0);
        addTotalMultiplier(
                mob,
                Attributes.ARMOR_TOUGHNESS,
                TOUGHNESS_ID,
                giant.powerMultiplier() - 1.0
        );
        // Overwrites the body scale modifier with the giant size, and applySizeScale floors sizes
        // below 1.0 to no change.
        MobBodyScaler.applySizeScale(mob, giant.sizeScale());

        // Health is set after the modifiers so that it uses the raised maximum.
        if (healToFull) {
            mob.setHealth(mob.getMaxHealth());
        } else if (mob.getHealth() > mob.getMaxHealth()) {
            mob.setHealth(mob.getMaxHealth());
        }
    }

    /**
     * Recovers the unscaled box by dividing the current box by the normal size scale, then tests a
     * box scaled by giantSize against blocks and the world border. That box stands on the same
     * feet height and the same horizontal center. For example, a box 0.78 wide and 2.535 tall at
     * normal scale 1.3 has a base of 0.6 by 1.95, which becomes 1.2 by 3.9 at size 2.0.
     */
    public static boolean hasClearance(
            Mob mob,
            ServerLevel level,
            MobProgressionData progression,
            double giantSize,
            int overheadBlocks
    ) {
        AABB current = mob.getBoundingBox();
        // The 0.01 floor keeps a zero or negative scale from breaking the division.
        double normalScale = Math.max(0.01, progression.sizeScale());
        double baseWidth = current.getXsize() / normalScale;
        double baseHeight = current.getYsize() / normalScale;
        double centerX = (current.minX + current.maxX) * 0.5;
        double centerZ = (current.minZ + current.maxZ) * 0.5;

        double giantWidth = baseWidth * giantSize;
        double giantHeight = baseHeight * giantSize;
        // Shrinking by 0.0001 keeps a box that only touches a floor or wall from counting as a
        // collision.
        AABB giantBox = new AABB(
                centerX - giantWidth * 0.5,
                current.minY,
                centerZ - giantWidth * 0.5,
                centerX + giantWidth * 0.5,
                current.minY + giantHeight,
                centerZ + giantWidth * 0.5
        ).deflate(0.0001);

        if (!level.noBlockCollision(mob, giantBox) || !level.noBorderCollision(mob, giantBox)) {
            return false;
        }
        // A zero or negative overhead setting skips the headroom test.
        if (overheadBlocks <= 0) {
            return true;
        }

        // Headroom is tested only against blocks, above the unscaled head and at the unscaled
        // width; feet at 64, base height 1.95 and 3 blocks check y from 65.95 to 68.95.
        double baseHead = current.minY + baseHeight;
        AABB overhead = new AABB(
                centerX - baseWidth * 0.5,
                baseHead,
                centerZ - baseWidth * 0.5,
                centerX + baseWidth * 0.5,
                baseHead + overheadBlocks,
                centerZ + baseWidth * 0.5
        ).deflate(0.0001);
        return level.noBlockCollision(mob, overhead);
    }

    /**
     * A mob that lacks the attribute is skipped.
     */
    private static void removeModifier(Mob mob, Holder<Attribute> attribute, Identifier id) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance != null) {
            instance.removeModifier(id);
        }
    }

    private static void addTotalMultiplier(
            Mob mob,
            Holder<Attribute> attribute,
            Identifier id,
            double amount
    ) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // Negative amounts are floored to 0, so these modifiers never lower a stat.
        instance.addOrReplacePermanentModifier(new AttributeModifier(
                id,
                Math.max(0.0, amount),
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
