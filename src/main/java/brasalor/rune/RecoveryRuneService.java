/*
 * Heals back, over time, a fraction of the health lost to an accepted hit. The fraction is summed
 * across rune armor pieces and clamped to 0..1. begin records health before damage on a per-thread
 * stack. finish pops it and replaces any pending recovery with one sized to the new loss. The
 * server tick listener that initialize registers pays it out after a delay, spread evenly across
 * the restore window.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public final class RecoveryRuneService {
    public static final Identifier ID = BrasaLor.id("recovery");

    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();
    private static final ThreadLocal<Deque<Frame>> FRAMES = ThreadLocal.withInitial(ArrayDeque::new);

    private RecoveryRuneService() {}

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> tick());
    }

    public static void begin(LivingEntity entity) {
        double fraction = RuneLookupService.sumArmorValue(entity, ID, RuneEffectValues::recoveryFraction);
        // The clamp means recovery never exceeds the health actually lost.
        fraction = Math.max(0.0D, Math.min(1.0D, fraction));
        FRAMES.get().push(new Frame(entity, entity.getHealth(), fraction));
    }

    public static void finish(LivingEntity entity, boolean accepted) {
        Deque<Frame> frames = FRAMES.get();
        if (frames.isEmpty()) {
            return;
        }
        Frame frame = frames.pop();
        if (frame.entity() != entity) {
            return;
        }

        double healthLost = Math.max(0.0D, frame.healthBefore() - entity.getHealth());
        if (!accepted || healthLost <= 0.000001D) {
            return;
        }

        // Any accepted hit that costs health cancels the pending recovery, even when the new hit
        // yields none, so each fresh hit restarts the delay.
        STATES.remove(entity);

        if (!entity.isAlive() || frame.recoverableFraction() <= 0.0D) {
            return;
        }

        // Example: 8 health lost with fraction 0.25 gives 2 recoverable.
        double recoverable = healthLost * frame.recoverableFraction();
        if (recoverable <= 0.000001D) {
            return;
        }

        long now = entity.level().getGameTime();
        long delayTicks = secondsToTicks(RuneEffectValues.recoveryDelaySeconds());
        long restoreTicks = secondsToTicks(RuneEffectValues.recoveryRestoreSeconds());
        long startAt = now + delayTicks;
        // Healing starts after the delay, with no ticks paid out yet.
        STATES.put(entity, new State(recoverable, startAt, restoreTicks, 0L));
    }

    private static void tick() {
        Iterator<Map.Entry<LivingEntity, State>> iterator = STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LivingEntity, State> entry = iterator.next();
            LivingEntity entity = entry.getKey();
            State state = entry.getValue();
            // Dead or removed entities drop their pending recovery.
            if (entity == null || !entity.isAlive() || entity.isRemoved()) {
                iterator.remove();
                continue;
            }

            long now = entity.level().getGameTime();
            if (now < state.startAtGameTime()) {
                continue;
            }

            double remaining = state.remainingBaseHealing();
            if (remaining <= 0.000001D) {
                iterator.remove();
                continue;
            }

            long restoreTicks = state.restoreTicks();
            double baseHeal;
            if (restoreTicks <= 0L) {
                // A zero restore window pays everything out in one tick.
                baseHeal = remaining;
            } else {
                long ticksDone = Math.max(0L, state.healTicksDone());
                // Dividing what is left by the ticks left spreads it evenly and puts any rounding
                // leftover in the final tick. Example: 2 health over 40 ticks heals 0.05 per tick.
                // The floor of 1 avoids dividing by zero.
                long ticksLeft = Math.max(1L, restoreTicks - ticksDone);
                baseHeal = remaining / ticksLeft;
            }

            if (baseHeal > 0.0D) {
                entity.heal((float)baseHeal);
            }

            double nextRemaining = Math.max(0.0D, remaining - baseHeal);
            long nextTicksDone = state.healTicksDone() + 1L;
            // The entry ends once the remainder is spent, the window is zero, or restoreTicks
            // payouts have been made.
            if (nextRemaining <= 0.000001D || restoreTicks <= 0L || nextTicksDone >= restoreTicks) {
                iterator.remove();
            } else {
                entry.setValue(new State(nextRemaining, state.startAtGameTime(), state.restoreTicks(), nextTicksDone));
            }
        }
    }

    /**
     * Example: 1.5 seconds gives 30 ticks. Small positive values still give at least 1 tick. NaN,
     * infinite, zero or negative input gives 0.
     */
    private static long secondsToTicks(double seconds) {
        if (!Double.isFinite(seconds) || seconds <= 0.0D) {
            return 0L;
        }
        return Math.max(1L, Math.round(seconds * 20.0D));
    }

    private record Frame(LivingEntity entity, float healthBefore, double recoverableFraction) {
    }

    private record State(double remainingBaseHealing, long startAtGameTime, long restoreTicks, long healTicksDone) {
    }
}
