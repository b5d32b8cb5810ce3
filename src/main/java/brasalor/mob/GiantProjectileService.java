/*
 * Carries a giant shooter's size and power over to its projectiles. capture stores a snapshot of
 * the owner's GiantMobData as a GIANT_PROJECTILE attachment. The lookups prefer that snapshot,
 * then fall back to the owner's current giant data, and otherwise return 1.0. A captured
 * projectile therefore keeps its values even if the owner later changes or is gone.
 */
package brasalor.mob;

import brasalor.persistence.GiantMobData;
import brasalor.persistence.GiantProjectileData;
import brasalor.persistence.ProgressionAttachments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;

public final class GiantProjectileService {
    private GiantProjectileService() {}

    public static void capture(Projectile projectile) {
        // An existing snapshot is never overwritten, so the first capture stays.
        if (projectile.hasAttached(ProgressionAttachments.GIANT_PROJECTILE)) {
            return;
        }

        Entity owner = projectile.getOwner();
        // Owners that are not mobs, and mobs without giant data, leave the projectile unmarked.
        if (owner instanceof Mob mob) {
            GiantMobData giant = mob.getAttached(ProgressionAttachments.GIANT_MOB);
            if (giant == null) {
                return;
            }
            projectile.setAttached(
                    ProgressionAttachments.GIANT_PROJECTILE,
                    new GiantProjectileData(giant.sizeScale(), giant.powerMultiplier())
            );
            return;
        }

    }

    /**
     * Returns 1.0, meaning no change, for projectiles that have neither a snapshot nor a giant
     * owner.
     */
    public static double powerMultiplier(Projectile projectile) {
        GiantProjectileData data = projectile.getAttached(ProgressionAttachments.GIANT_PROJECTILE);
        if (data != null) {
            return data.powerMultiplier();
        }

        Entity owner = projectile.getOwner();
        if (owner instanceof Mob mob) {
            GiantMobData giant = mob.getAttached(ProgressionAttachments.GIANT_MOB);
            if (giant != null) {
                return giant.powerMultiplier();
            }
        }
        return 1.0;
    }

    public static double authoritativeSizeScale(Projectile projectile) {
        GiantProjectileData data = projectile.getAttached(ProgressionAttachments.GIANT_PROJECTILE);
        if (data != null) {
            return data.sizeScale();
        }
        Entity owner = projectile.getOwner();
        if (owner instanceof Mob mob) {
            GiantMobData giant = mob.getAttached(ProgressionAttachments.GIANT_MOB);
            if (giant != null) {
                return giant.sizeScale();
            }
        }
        return 1.0;
    }

    /**
     * Visual size follows the authoritative scale, including its 1.0 default.
     */
    public static double visualSizeScale(Projectile projectile) {
        return authoritativeSizeScale(projectile);
    }
}
