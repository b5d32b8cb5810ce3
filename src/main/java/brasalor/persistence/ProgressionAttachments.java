/*
 * Registers the Fabric attachment types that the progression code uses, each keyed by an id from
 * BrasaLor.id. Most of them persist through the record codecs in this package, and the giant
 * projectile type is also synced to players. The spawn reason and the two boolean flags have no
 * codec, so they live only in memory. Registration happens when this class's static fields
 * initialize, which a call to initialize() triggers.
 */
package brasalor.persistence;

import brasalor.BrasaLor;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.world.entity.EntitySpawnReason;

public final class ProgressionAttachments {
    private ProgressionAttachments() {
    }

    /**
     * Held in the server's global attachments by WorldAnchorService rather than on a chunk or
     * entity.
     */
    public static final AttachmentType<WorldAnchorData> WORLD_ANCHOR = AttachmentRegistry.create(
            BrasaLor.id("world_anchor"),
            builder -> builder.persistent(WorldAnchorData.CODEC)
    );

    public static final AttachmentType<RegionAssignment> REGION_ASSIGNMENT = AttachmentRegistry.create(
            BrasaLor.id("region_assignment"),
            builder -> builder.persistent(RegionAssignment.CODEC)
    );

    /**
     * The initializer supplies EMPTY when the attachment is created on demand, so creating one
     * never starts from a null index.
     */
    public static final AttachmentType<StructureRangeIndexData> STRUCTURE_RANGE_INDEX = AttachmentRegistry.create(
            BrasaLor.id("structure_range_index"),
            builder -> builder.initializer(() -> StructureRangeIndexData.EMPTY)
                    .persistent(StructureRangeIndexData.CODEC)
    );

    public static final AttachmentType<MobProgressionData> MOB_PROGRESSION = AttachmentRegistry.create(
            BrasaLor.id("mob_progression"),
            builder -> builder.persistent(MobProgressionData.CODEC)
    );

    public static final AttachmentType<GiantMobData> GIANT_MOB = AttachmentRegistry.create(
            BrasaLor.id("giant_mob"),
            builder -> builder.persistent(GiantMobData.CODEC)
    );

    /**
     * Besides being saved, it is sent to all players through the stream codec, so clients can read
     * the projectile's size and power.
     */
    public static final AttachmentType<GiantProjectileData> GIANT_PROJECTILE = AttachmentRegistry.create(
            BrasaLor.id("giant_projectile"),
            builder -> builder.persistent(GiantProjectileData.CODEC)
                    .syncWith(GiantProjectileData.STREAM_CODEC, AttachmentSyncPredicate.all())
    );

    /**
     * With no builder options it is neither saved nor synced, so the spawn reason is lost when the
     * entity reloads.
     */
    public static final AttachmentType<EntitySpawnReason> SPAWN_REASON = AttachmentRegistry.create(
            BrasaLor.id("spawn_reason")
    );

    /**
     * Defaults to false when created on demand; having no codec, the flag does not survive a
     * reload.
     */
    public static final AttachmentType<Boolean> FRESH_PROGRESSION_APPLIED = AttachmentRegistry.create(
            BrasaLor.id("fresh_progression_applied"),
            builder -> builder.initializer(() -> false)
    );

    public static final AttachmentType<MobSpecialTraitData> MOB_SPECIAL_TRAITS = AttachmentRegistry.create(
            BrasaLor.id("mob_special_traits"),
            builder -> builder.persistent(MobSpecialTraitData.CODEC)
    );

    /**
     * Same shape as the fresh-progression flag: false on demand, never saved.
     */
    public static final AttachmentType<Boolean> ILLEGAL_NATURAL_SPAWN = AttachmentRegistry.create(
            BrasaLor.id("illegal_natural_spawn"),
            builder -> builder.initializer(() -> false)
    );

    public static final AttachmentType<VillagerTradeScalingData> VILLAGER_TRADE_SCALING = AttachmentRegistry.create(
            BrasaLor.id("villager_trade_scaling"),
            builder -> builder.persistent(VillagerTradeScalingData.CODEC)
    );

    public static final AttachmentType<SecondWindCooldownData> SECOND_WIND_COOLDOWN = AttachmentRegistry.create(
            BrasaLor.id("second_wind_cooldown"),
            builder -> builder.persistent(SecondWindCooldownData.CODEC)
    );

    /**
     * Registers nothing itself; calling it loads the class, whose static fields do the
     * registering, and then logs.
     */
    public static void initialize() {
        BrasaLor.LOGGER.info("Registered persistent progression attachments.");
    }
}
