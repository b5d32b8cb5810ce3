/*
 * Tracks a per-entity chain of combat hits and scales down incoming combat damage according to it.
 * The after-damage listener records each landed, non-blocked hit from a living attacker in STATES.
 * modifyIncomingDamage reads the recorded chain and converts its length into a fractional
 * reduction. Both paths drop an entity's state when it wears no Tenacity, and liveState discards
 * chains whose last hit is older than the reset window. The per-step reduction is summed across
 * armor pieces, while the step count and the total reduction are capped by RuneEffectValues
 * settings.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Reduces incoming damage from living attackers as consecutive hits taken build a chain. The
 * chain resets when no hit lands within the reset window. The effect is a temporary runtime
 * reduction, not a permanent armor or attribute change.
 */
public final class TenacityRuneService {
    public static final Identifier ID = BrasaLor.id("tenacity");

    /**
     * Weak keys let an entity's entry disappear once the entity object is no longer referenced
     * elsewhere.
     */
    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();

    private TenacityRuneService() {
    }

    public static void initialize() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            // Only damage whose source entity is a LivingEntity counts; environmental damage
            // neither extends nor clears the chain.
            if (blocked || damageTaken <= 0.0F || !isCombatDamage(source)) {
                return;
            }
            recordSuccessfulHit(entity);
        });
    }

    public static float modifyIncomingDamage(LivingEntity target, DamageSource source, float amount) {
        if (amount <= 0.0F || !isCombatDamage(source)) {
            return amount;
        }
        double perStep = RuneLookupService.sumArmorValue(
            target,
            ID,
            RuneEffectValues::tenacityReductionPerStep
        );
        if (perStep <= 0.0D) {
            // Having no Tenacity on armor also clears any leftover chain.
            STATES.remove(target);
            return amount;
        }

        State state = liveState(target);
        if (state == null) {
            return amount;
        }
        // Steps are the hit count capped by the configured maximum, both floored at 0: 5 hits with
        // a maximum of 3 give 3 steps.
        int steps = Math.min(
            Math.max(0, RuneEffectValues.tenacityMaxChainSteps()),
            Math.max(0, state.successfulHits())
        );
        if (steps <= 0) {
            return amount;
        }

        // For example, two pieces at 0.04 each give 0.08 per step, and 3 steps give 0.24 before
        // the configured cap is applied.
        double reduction = Math.min(
            RuneEffectValues.tenacityMaxDamageReduction(),
            perStep * steps
        );
        // Clamp so the reduction never makes the target invulnerable or reverses damage.
        reduction = Math.max(0.0D, Math.min(0.95D, reduction));
        // A 0.24 reduction turns 10 damage into 7.6.
        return (float) (amount * (1.0D - reduction));
    }

    private static void recordSuccessfulHit(LivingEntity target) {
        double contribution = RuneLookupService.sumArmorValue(
            target,
            ID,
            RuneEffectValues::tenacityReductionPerStep
        );
        if (contribution <= 0.0D) {
            STATES.remove(target);
            return;
        }

        long now = target.level().getGameTime();
        State state = liveState(target);
        // A missing or timed-out chain restarts at 1; otherwise the count grows by one and the
        // timestamp moves to now.
        int hits = state == null ? 1 : state.successfulHits() + 1;
        // State is an immutable record, so each hit replaces the map entry.
        STATES.put(target, new State(hits, now));
    }

    private static State liveState(LivingEntity target) {
        State state = STATES.get(target);
        if (state == null) {
            return null;
        }
        // A zero timeout, produced by a non-positive or non-finite setting, keeps a chain alive
        // only within the same tick.
        long timeoutTicks = secondsToTicks(RuneEffectValues.tenacityResetSeconds());
        long now = target.level().getGameTime();
        // With a 60-tick timeout, a hit arriving 60 ticks later continues the chain, but one
        // arriving 61 ticks later does not.
        boolean timedOut = timeoutTicks == 0L
            ? now > state.lastSuccessfulHitTime()
            : now - state.lastSuccessfulHitTime() > timeoutTicks;
        if (timedOut) {
            STATES.remove(target);
            return null;
        }
        return state;
    }

    private static boolean isCombatDamage(DamageSource source) {
        return source != null && source.getEntity() instanceof LivingEntity;
    }

    private static long secondsToTicks(double seconds) {
        if (!Double.isFinite(seconds) || seconds <= 0.0D) {
            return 0L;
        }
        // Rounds to whole ticks with a minimum of 1, so 0.01 seconds still gives 1 tick and 2.5
        // seconds gives 50.
        return Math.max(1L, Math.round(seconds * 20.0D));
    }

    private record State(int successfulHits, long lastSuccessfulHitTime) {
    }
}
