/*
 * Registers a server after-damage listener that may grant Second Wind to the damaged entity.
 * tryTrigger runs a chain of early returns: the entity must be alive and at or below the
 * health-fraction threshold. It must also wear the rune on some armor piece and be past any stored
 * cooldown. Effect duration sums the per-piece values from RuneLookupService, while the cooldown
 * uses only the strongest piece's level. The cooldown is stored in an entity attachment as a
 * game-time tick.
 */
package brasalor.rune;

import brasalor.BrasaLor;
import brasalor.persistence.ProgressionAttachments;
import brasalor.persistence.SecondWindCooldownData;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Applies Second Wind after non-blocked damage drops an entity wearing the rune on armor to the
 * configured health threshold. Grants Resistance and Regeneration, then records a cooldown in an
 * attachment.
 */
public final class SecondWindRuneService {
    public static final Identifier ID = BrasaLor.id("second_wind");

    private SecondWindRuneService() {
    }

    /**
     * Registering this listener is the only setup; nothing triggers before initialize runs.
     */
    public static void initialize() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (blocked || damageTaken <= 0.0F) {
                // A blocked or zero-damage hit cannot trigger the rune.
                return;
            }
            tryTrigger(entity);
        });
    }

    private static void tryTrigger(LivingEntity entity) {
        if (!entity.isAlive()) {
            return;
        }
        // Guards the division below against zero or negative max health.
        if (entity.getMaxHealth() <= 0.0F) {
            return;
        }

        double fraction = entity.getHealth() / entity.getMaxHealth();
        // The threshold is inclusive: with a threshold of 0.3, an entity at 6 of 20 health has
        // fraction 0.3 and passes.
        if (fraction > RuneEffectValues.secondWindHealthThreshold()) {
            return;
        }

        int strongestLevel = RuneLookupService.highestArmorLevel(entity, ID);
        if (strongestLevel <= 0) {
            return;
        }
        // Durations add across pieces: two pieces giving 4 and 6 seconds yield 10 seconds of both
        // effects.
        int totalDurationSeconds = RuneLookupService.sumArmorIntValue(
            entity,
            ID,
            RuneEffectValues::secondWindDurationSeconds
        );
        if (totalDurationSeconds <= 0) {
            return;
        }
        long now = entity.level().getGameTime();
        SecondWindCooldownData cooldown = entity.getAttached(ProgressionAttachments.SECOND_WIND_COOLDOWN);
        // A missing attachment means the rune has never fired for this entity, so it may trigger
        // now.
        if (cooldown != null && now < cooldown.readyAtGameTime()) {
            return;
        }

        // Seconds become ticks at 20 per second, with at least one tick; 10 seconds gives 200
        // ticks.
        int durationTicks = Math.max(1, totalDurationSeconds * 20);
        // Negative cooldowns clamp to 0; a 30-second cooldown at game time 1000 gives readyAt
        // 1600.
        long readyAt = now + Math.max(0, RuneEffectValues.secondWindCooldownSeconds(strongestLevel)) * 20L;

        entity.addEffect(new MobEffectInstance(
            MobEffects.RESISTANCE,
            durationTicks,
            RuneEffectValues.secondWindResistanceAmplifier()
        ));
        entity.addEffect(new MobEffectInstance(
            MobEffects.REGENERATION,
            durationTicks,
            RuneEffectValues.secondWindRegenerationAmplifier()
        ));

        // Stored after the effects are applied, so any qualifying hit before readyAt is rejected
        // by the cooldown check.
        entity.setAttached(
            ProgressionAttachments.SECOND_WIND_COOLDOWN,
            new SecondWindCooldownData(SecondWindCooldownData.CURRENT_VERSION, readyAt)
        );
    }
}
