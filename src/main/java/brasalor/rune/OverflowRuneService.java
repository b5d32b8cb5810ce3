/*
 * Two begin/finish pairs bracket healing and damage on separate per-thread stacks. The heal pair
 * measures how much of a heal did not land as health. The damage pair measures how much absorption
 * the hit used up. A per-entity State in a weak map tracks the rune-owned absorption still left
 * and when it expires. initialize must run so the server tick listener can strip expired
 * absorption.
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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Converts overhealing into absorption up to an armor-derived cap, and later removes only the
 * absorption it added once it expires. While it owns absorption, a transient MAX_ABSORPTION
 * modifier raises the entity's maximum by that amount, as the Absorption effect does.
 */
public final class OverflowRuneService {
    public static final Identifier ID = BrasaLor.id("overflow");

    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();
    private static final ThreadLocal<Deque<HealFrame>> HEAL_FRAMES = ThreadLocal.withInitial(ArrayDeque::new);
    private static final ThreadLocal<Deque<DamageFrame>> DAMAGE_FRAMES = ThreadLocal.withInitial(ArrayDeque::new);

    private OverflowRuneService() {}

    /**
     * Without this registration, owned absorption and its modifier are never removed at expiry.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> tick());
    }

    public static void beginHealing(LivingEntity entity, float modifiedAmount) {
        if (entity.level().isClientSide()) {
            return;
        }
        // Health and the armor-derived cap are captured before the heal. Negative heal amounts are
        // clamped to zero. Client-side calls are skipped both here and in finishHealing, so frames
        // stay paired.
        HEAL_FRAMES.get().push(new HealFrame(entity, entity.getHealth(), Math.max(0.0F, modifiedAmount), absorptionCap(entity)));
    }

    public static void finishHealing(LivingEntity entity) {
        if (entity.level().isClientSide()) {
            return;
        }
        Deque<HealFrame> frames = HEAL_FRAMES.get();
        if (frames.isEmpty()) {
            return;
        }
        HealFrame frame = frames.pop();
        // The frame is popped before these checks, so a mismatched or dead entity still consumes
        // its frame.
        if (frame.entity() != entity || frame.modifiedHealing() <= 0.0F || !entity.isAlive()) {
            return;
        }

        double cap = frame.cap();
        if (cap <= 0.0D) {
            return;
        }

        double actualHealthGain = Math.max(0.0D, entity.getHealth() - frame.healthBefore());
        // Example: a 6 heal at 17/20 health gains 3, leaving overheal 3. A cap of 4 with 2 already
        // owned gives room 2, so 2 absorption is added and owned becomes 4.
        double overheal = Math.max(0.0D, frame.modifiedHealing() - actualHealthGain);
        if (overheal <= 0.000001D) {
            return;
        }

        State current = STATES.get(entity);
        double owned = current == null ? 0.0D : Math.max(0.0D, current.remainingAbsorption());
        double room = Math.max(0.0D, cap - owned);
        double added = Math.min(room, overheal);

        long duration = secondsToTicks(RuneEffectValues.overflowDurationSeconds());
        long now = entity.level().getGameTime();
        // A zero or invalid duration sets expiry to now, so the next tick removes the absorption.
        long expiresAt = duration <= 0L ? now : now + duration;
        if (added > 0.000001D) {
            // The maximum is raised first, so the added absorption fits under it when it is set.
            setOwnedMaximum(entity, owned + added);
            entity.setAbsorptionAmount(entity.getAbsorptionAmount() + (float)added);
            STATES.put(entity, new State(owned + added, expiresAt));
        } else if (owned > 0.000001D) {
            STATES.put(entity, new State(owned, expiresAt));
        }
    }

    public static void beginDamage(LivingEntity entity) {
        // Unlike the healing pair, this runs on both logical sides, so finishDamage must be called
        // on every side where this is.
        DAMAGE_FRAMES.get().push(new DamageFrame(entity, entity.getAbsorptionAmount()));
    }

    public static void finishDamage(LivingEntity entity) {
        Deque<DamageFrame> frames = DAMAGE_FRAMES.get();
        if (frames.isEmpty()) {
            return;
        }
        DamageFrame frame = frames.pop();
        if (frame.entity() != entity) {
            return;
        }

        State state = STATES.get(entity);
        if (state == null) {
            return;
        }

        // Any drop in absorption during the hit, whatever its source, is charged against the
        // rune-owned amount.
        double absorptionSpent = Math.max(0.0D, frame.absorptionBefore() - entity.getAbsorptionAmount());
        if (absorptionSpent <= 0.000001D) {
            return;
        }

        double remaining = Math.max(0.0D, state.remainingAbsorption() - absorptionSpent);
        // Shrinks the modifier so the raised maximum tracks only what the rune still owns.
        setOwnedMaximum(entity, remaining);
        if (remaining <= 0.000001D) {
            STATES.remove(entity);
        } else {
            STATES.put(entity, new State(remaining, state.expiresAtGameTime()));
        }
    }

    private static double absorptionCap(LivingEntity entity) {
        return RuneLookupService.sumArmorValue(entity, ID, RuneEffectValues::overflowAbsorptionCapHpPerPiece);
    }

    private static void tick() {
        Iterator<Map.Entry<LivingEntity, State>> iterator = STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LivingEntity, State> entry = iterator.next();
            LivingEntity entity = entry.getKey();
            State state = entry.getValue();
            // Dead or removed entities only lose the modifier; their absorption amount is left
            // untouched.
            if (entity == null || !entity.isAlive() || entity.isRemoved()) {
                if (entity != null) {
                    setOwnedMaximum(entity, 0.0D);
                }
                iterator.remove();
                continue;
            }
            if (entity.level().getGameTime() < state.expiresAtGameTime()) {
                continue;
            }

            // Removes at most the owned amount and never more than the entity now has. Example:
            // owned 4 with current absorption 6 drops absorption to 2, keeping absorption from
            // other sources.
            float remove = (float)Math.min(Math.max(0.0D, state.remainingAbsorption()), Math.max(0.0F, entity.getAbsorptionAmount()));
            if (remove > 0.0F) {
                entity.setAbsorptionAmount(Math.max(0.0F, entity.getAbsorptionAmount() - remove));
            }
            setOwnedMaximum(entity, 0.0D);
            iterator.remove();
        }
    }

    /**
     * Replaces the rune's MAX_ABSORPTION modifier with the owned amount, or removes it at 0.
     */
    private static void setOwnedMaximum(LivingEntity entity, double owned) {
        AttributeInstance instance = entity.getAttribute(Attributes.MAX_ABSORPTION);
        if (instance == null) {
            return;
        }
        instance.removeModifier(ID);
        if (owned > 0.000001D) {
            instance.addTransientModifier(new AttributeModifier(ID, owned, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Example: 2.5 seconds gives 50 ticks. Tiny positive values round up to at least 1 tick. NaN,
     * infinite, zero or negative input gives 0.
     */
    private static long secondsToTicks(double seconds) {
        if (!Double.isFinite(seconds) || seconds <= 0.0D) {
            return 0L;
        }
        return Math.max(1L, Math.round(seconds * 20.0D));
    }

    private record HealFrame(LivingEntity entity, float healthBefore, float modifiedHealing, double cap) {
    }

    private record DamageFrame(LivingEntity entity, float absorptionBefore) {
    }

    private record State(double remainingAbsorption, long expiresAtGameTime) {
    }
}
