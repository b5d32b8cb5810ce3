/*
 * Boosts every Nth successful arrow hit that one attacker lands on the same target with a ranged
 * weapon. beginAndModify runs before damage is applied and pushes a frame onto a per-thread stack;
 * the frame is INACTIVE when the rune does not apply. finish pops that frame and, if the damage
 * was accepted and the target's health plus absorption fell, records the hit in the attacker's
 * state. The two calls must be paired for each damage event, and the stack keeps nested events
 * matched. States live in a WeakHashMap keyed by attacker and restart when the target changes or
 * the reset window passes.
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
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;

public final class DeadeyeRuneService {
    public static final Identifier ID = BrasaLor.id("deadeye");
    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();
    private static final ThreadLocal<Deque<Frame>> FRAMES = ThreadLocal.withInitial(ArrayDeque::new);
    private static final Frame INACTIVE = new Frame(null, null, null, 0, 0L, 0.0F);

    private DeadeyeRuneService() {}

    public static float beginAndModify(LivingEntity target, DamageSource source, float amount) {
        // Every return path pushes exactly one frame, INACTIVE or real, so finish always pops the
        // frame its own begin pushed.
        Deque<Frame> frames = FRAMES.get();
        DirectWeaponDamageResolver.DirectWeaponHit hit = DirectWeaponDamageResolver.resolve(source);
        if (hit == null || !RuneItemCompatibility.isRangedWeapon(hit.weapon())) {
            frames.push(INACTIVE);
            return amount;
        }
        if (!(source.getDirectEntity() instanceof AbstractArrow arrow)) {
            frames.push(INACTIVE);
            return amount;
        }
        // Bow shots are considered only when the arrow is critical; other ranged weapons skip this
        // check.
        if (hit.weapon().getItem() instanceof BowItem && !arrow.isCritArrow()) {
            frames.push(INACTIVE);
            return amount;
        }

        int level = RuneLookupService.level(hit.weapon(), ID);
        double bonus = RuneEffectValues.deadeye(level);
        if (level <= 0 || bonus <= 0.0 || amount <= 0.0F) {
            frames.push(INACTIVE);
            return amount;
        }

        long now = target.level().getGameTime();
        UUID targetId = target.getUUID();
        State state = STATES.get(hit.attacker());
        if (state != null) {
            boolean switchedTarget = !state.targetId().equals(targetId);
            boolean timedOut = timedOut(now, state.lastSuccessfulHitTime());
            if (switchedTarget || timedOut) {
                state = null;
            }
        }

        int priorHits = state == null ? 0 : state.successfulHits();
        int hitsPerProc = Math.max(1, RuneEffectValues.deadeyeHitsPerProc());
        int nextHit = priorHits + 1;
        // With hitsPerProc 3 and two prior hits, nextHit is 3 and 3 % 3 == 0, so 10 damage with
        // bonus 0.5 becomes 15. priorHits counts only hits that finish recorded, so a hit that did
        // no damage does not advance the cycle.
        boolean empowered = nextHit % hitsPerProc == 0;
        // Health before the damage is stored so that finish can tell whether this hit actually
        // lowered the target.
        frames.push(new Frame(target, hit.attacker(), targetId, priorHits, now, effectiveHealth(target)));
        return empowered ? (float) (amount * (1.0 + bonus)) : amount;
    }

    public static void finish(LivingEntity target, boolean accepted) {
        Deque<Frame> frames = FRAMES.get();
        if (frames.isEmpty()) {
            return;
        }
        Frame frame = frames.pop();
        // A frame whose target does not match is discarded without counting, which still keeps the
        // stack balanced.
        if (frame == INACTIVE || frame.target() != target || frame.attacker() == null) {
            return;
        }
        if (!accepted) {
            return;
        }
        // The hit counts only if effective health fell by more than the 0.000001 tolerance.
        if (!(effectiveHealth(target) + 0.000001F >= frame.effectiveHealthBefore())) {
            State current = STATES.get(frame.attacker());
            // The stored state is checked again at finish time against the frame's game time,
            // because another event may have changed it since begin.
            int hits = current != null && current.targetId().equals(frame.targetId()) && !timedOut(frame.gameTime(), current.lastSuccessfulHitTime())
                ? current.successfulHits() + 1
                : 1;
            STATES.put(frame.attacker(), new State(frame.targetId(), hits, frame.gameTime()));
        }
    }

    private static float effectiveHealth(LivingEntity entity) {
        return entity.getHealth() + Math.max(0.0F, entity.getAbsorptionAmount());
    }

    private static boolean timedOut(long now, long lastHit) {
        long timeoutTicks = secondsToTicks(RuneEffectValues.deadeyeResetSeconds());
        // A reset time of 0 makes any later tick a timeout, so only hits within the same tick
        // chain. Otherwise 2.5 s becomes 50 ticks, and a gap of 51 ticks restarts the count.
        return timeoutTicks == 0L ? now > lastHit : now - lastHit > timeoutTicks;
    }

    private static long secondsToTicks(double seconds) {
        if (!Double.isFinite(seconds) || seconds <= 0.0) {
            return 0L;
        }
        // The result is rounded and then raised to at least 1 tick, so a small positive value such
        // as 0.01 s, which rounds to 0, still gives a 1-tick window.
        return Math.max(1L, Math.round(seconds * 20.0));
    }

    private record State(UUID targetId, int successfulHits, long lastSuccessfulHitTime) {}

    private record Frame(LivingEntity target, LivingEntity attacker, UUID targetId, int priorHits, long gameTime, float effectiveHealthBefore) {}
}
