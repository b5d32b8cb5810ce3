/*
 * Strips all progression effects from a mob when a player takes ownership: giant state, body
 * scaling and traits, and finally the stored progression data.
 */
package brasalor.mob;

import brasalor.persistence.ProgressionAttachments;

import net.minecraft.world.entity.Mob;

public final class MobProgressionResetService {
    private MobProgressionResetService() {
    }

    public static void resetForPlayerOwnership(Mob mob) {
        GiantMobService.remove(mob);
        MobBodyScaler.remove(mob);
        MobSpecialTraitService.removeAll(mob);
        mob.removeAttached(ProgressionAttachments.MOB_PROGRESSION);
    }
}
