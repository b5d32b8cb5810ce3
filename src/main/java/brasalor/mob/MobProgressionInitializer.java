/*
 * Hooks entity loading so that every scalable mob ends up with progression. Mobs already handled
 * at spawn only have their temporary markers cleared, and mobs flagged as illegal natural spawns
 * are discarded. Mobs with stored data are migrated and have scaling, giant state and traits
 * re-applied. Derived mobs inherit from a matching parent, and any remaining mob is assigned fresh
 * in migration-fallback mode. After the scalability and illegal-spawn checks, every path removes
 * SPAWN_REASON.
 */
package brasalor.mob;

import brasalor.BrasaLor;
import brasalor.persistence.MobProgressionData;
import brasalor.persistence.ProgressionAttachments;

import java.util.Optional;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

public final class MobProgressionInitializer {
    private MobProgressionInitializer() {
    }

    public static void initialize() {
        ServerEntityEvents.ENTITY_LOAD.register(MobProgressionInitializer::onEntityLoad);
        BrasaLor.LOGGER.info("Registered mob progression spawn/load fallback.");
    }

    private static void onEntityLoad(Entity entity, ServerLevel level) {
        if (!(entity instanceof Mob mob)) {
            return;
        }

        // Both the flag and the data must be present. A flag without data falls through to the
        // normal handling below.
        if (mob.getAttachedOrElse(ProgressionAttachments.FRESH_PROGRESSION_APPLIED, false)
                && mob.hasAttached(ProgressionAttachments.MOB_PROGRESSION)) {
            mob.removeAttached(ProgressionAttachments.FRESH_PROGRESSION_APPLIED);
            mob.removeAttached(ProgressionAttachments.SPAWN_REASON);
            return;
        }

        if (!MobParticipationService.isScalable(mob)) {
            return;
        }

        // This flag is set by assignFresh when a natural spawn cannot fit its band.
        if (mob.getAttachedOrElse(ProgressionAttachments.ILLEGAL_NATURAL_SPAWN, false)) {
            mob.discard();
            return;
        }

        MobProgressionData existing = mob.getAttached(ProgressionAttachments.MOB_PROGRESSION);
        if (existing != null) {
            MobProgressionData migrated = migratePersistedSizeScale(mob, existing);
            // migratePersistedSizeScale returns the same instance when no migration is needed, so
            // the reference check only writes back changed data.
            if (migrated != existing) {
                mob.setAttached(ProgressionAttachments.MOB_PROGRESSION, migrated);
            }
            MobBodyScaler.apply(mob, migrated, false);
            GiantMobService.applyPersisted(mob, false);
            MobSpecialTraitService.applyPersisted(mob);
            mob.removeAttached(ProgressionAttachments.SPAWN_REASON);
            return;
        }

        Optional<DerivedSpawnContext.Inheritance> derivedParent = DerivedSpawnContext.matchingParent(mob);
        if (derivedParent.isPresent()) {
            MobProgressionAssignmentService.inheritDerived(mob, derivedParent.get());
            mob.removeAttached(ProgressionAttachments.SPAWN_REASON);
            return;
        }

        EntitySpawnReason spawnReason = mob.getAttached(ProgressionAttachments.SPAWN_REASON);
        // Giant conversion is only tried when assignment succeeded and a spawn reason was recorded
        // for the mob.
        if (MobProgressionAssignmentService.assignFresh(mob, level, true) && spawnReason != null) {
            GiantMobService.tryNaturalConversion(mob, level, spawnReason);
        }
        mob.removeAttached(ProgressionAttachments.SPAWN_REASON);
    }

    // Data older than version 3 gets its size scale recomputed, except for the Wither and Ender Dragon.
    private static MobProgressionData migratePersistedSizeScale(Mob mob, MobProgressionData existing) {
        if (existing.dataVersion() >= MobProgressionData.CURRENT_VERSION) {
            return existing;
        }

        double correctedSize = existing.sizeScale();
        if (mob.getType() != EntityTypes.WITHER && mob.getType() != EntityTypes.ENDER_DRAGON) {
            correctedSize = MobBudgetAllocator.sizeScaleForBand(existing.originalTargetLevel(), existing.originalBand());
        }

        // The version is raised even for the Wither and Ender Dragon, whose scale is kept as
        // stored, so every later load returns early.
        return existing.withDataVersionAndSizeScale(MobProgressionData.CURRENT_VERSION, correctedSize);
    }
}
