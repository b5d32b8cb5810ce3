/*
 * Decides whether a mob takes part in level scaling, based on entity-type tags, its tame state and
 * whether it is hostile or neutral.
 */
package brasalor.mob;

import brasalor.BrasaLor;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;

public final class MobParticipationService {
    public static final TagKey<EntityType<?>> SCALABLE_NEUTRAL = TagKey.create(Registries.ENTITY_TYPE, BrasaLor.id("scalable_neutral"));
    public static final TagKey<EntityType<?>> NEVER_SCALE = TagKey.create(Registries.ENTITY_TYPE, BrasaLor.id("never_scale"));

    private MobParticipationService() {
    }

    /**
     * The order of checks matters. The never_scale tag and being tamed override everything else.
     * Any Enemy or NeutralMob scales, and the scalable_neutral tag is only consulted for mobs that
     * are neither.
     */
    public static boolean isScalable(Mob mob) {
        if (mob.getType().builtInRegistryHolder().is(NEVER_SCALE)) {
            return false;
        }

        if (mob instanceof TamableAnimal tamable && tamable.isTame()) {
            return false;
        }

        if (mob instanceof Enemy) {
            return true;
        }

        if (mob instanceof NeutralMob) {
            return true;
        }

        return mob.getType().builtInRegistryHolder().is(SCALABLE_NEUTRAL);
    }
}
