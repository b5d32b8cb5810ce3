/*
 * Scales direct weapon damage by a bonus that grows with each earlier successful hit an attacker
 * landed on the same target. The streak resets when the attacker switches target or waits too
 * long. beginAndModify computes the bonus and pushes a per-thread frame. finish must be called
 * once for each begin on the same thread; it pops that frame and counts a hit only if the target's
 * health plus absorption actually fell. Streaks are kept per attacker in a weak map, so an entry
 * goes away once the attacker is no longer referenced.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class MomentumRuneService {
    public static final Identifier ID = BrasaLor.id("momentum");

    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();
    private static final ThreadLocal<Deque<Frame>> FRAMES = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Pushed for hits the rune ignores, so every begin still leaves exactly one frame for finish
     * to pop and nested damage calls stay paired.
     */
    private static final Frame INACTIVE = new Frame(null, null, 0.0F, 0.0F, 0L);

    private MomentumRuneService() {}

    public static float beginAndModify(LivingEntity target, DamageSource source, float amount) {
        Deque<Frame> frames = FRAMES.get();
        DirectWeaponDamageResolver.DirectWeaponHit hit = DirectWeaponDamageResolver.resolve(source);
        if (hit == null) {
            frames.push(INACTIVE);
            return amount;
        }

        LivingEntity attacker = hit.attacker();
        int level = RuneLookupService.level(hit.weapon(), ID);
        long now = target.level().getGameTime();
        // Hitting with a weapon that lacks the rune clears the attacker's streak, so swapping
        // weapons mid-fight loses it.
        if (level <= 0 || RuneEffectValues.momentumPerHit(level) <= 0.0D) {
            STATES.remove(attacker);
            frames.push(INACTIVE);
            return amount;
        }

        State state = STATES.get(attacker);
        UUID targetId = target.getUUID();
        // Converts seconds to ticks at 20 per second. With a reset time of zero, any later tick
        // counts as a timeout, so only hits within the same tick chain.
        long timeoutTicks = Math.max(0L, RuneEffectValues.momentumResetSeconds() * 20L);
        if (state != null) {
            boolean switchedTarget = !state.targetId().equals(targetId);
            boolean timedOut = timeoutTicks == 0L ? now > state.lastSuccessfulHitTime() : now - state.lastSuccessfulHitTime() > timeoutTicks;
            if (switchedTarget || timedOut) {
                STATES.remove(attacker);
                state = null;
            }
        }

        int priorHits = state == null ? 0 : state.successfulHits();
        // The current hit never counts toward its own bonus. Example: perHit 0.1, 3 prior hits,
        // max 0.25 gives min(0.25, 0.3) = 0.25, so 8 damage becomes 10.
        double bonus = Math.min(RuneEffectValues.momentumMaxBonus(), priorHits * RuneEffectValues.momentumPerHit(level));
        float modifiedAmount = amount;
        if (amount > 0.0F && bonus > 0.0D) {
            modifiedAmount = (float)(amount * (1.0D + bonus));
        }

        frames.push(new Frame(target, attacker, modifiedAmount, effectiveHealth(target), now));
        return modifiedAmount;
    }

    public static void finish(LivingEntity target, boolean successfulHit) {
        Deque<Frame> frames = FRAMES.get();
        if (frames.isEmpty()) {
            return;
        }
        Frame frame = frames.pop();
        if (frame == INACTIVE || frame.target() != target || frame.attacker() == null) {
            return;
        }

        if (!successfulHit || frame.damageAmount() <= 0.0F) {
            return;
        }

        // A hit that left health plus absorption unchanged, or raised it, does not extend the
        // streak. The small epsilon absorbs float rounding.
        if (effectiveHealth(target) + 0.000001F >= frame.effectiveHealthBefore()) {
            return;
        }

        UUID targetId = target.getUUID();
        State current = STATES.get(frame.attacker());
        int hits = 1;
        if (current != null && current.targetId().equals(targetId)) {
            hits = current.successfulHits() + 1;
        }

        // Stores the tick captured at begin, not the tick at finish, as the time of the last
        // successful hit.
        STATES.put(frame.attacker(), new State(targetId, hits, frame.gameTime()));
    }

    private static float effectiveHealth(LivingEntity entity) {
        return entity.getHealth() + Math.max(0.0F, entity.getAbsorptionAmount());
    }

    private record Frame(LivingEntity target, LivingEntity attacker, float damageAmount, float effectiveHealthBefore, long gameTime) {
    }

    private record State(UUID targetId, int successfulHits, long lastSuccessfulHitTime) {
    }
}
