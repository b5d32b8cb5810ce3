/*
 * Gives an entity a damage bonus on its next direct hit after blocking with a riposte shield. The
 * AFTER_DAMAGE handler stores a Charge with the rune level and an expiry tick. Damage code must
 * wrap each hit in beginAndModify and then finish: begin scales the amount and pushes a Frame
 * holding the target's health and absorption, and finish pops that frame and spends the charge
 * only if the hit really lowered that total. Frames sit on a per-thread stack, so nested damage
 * calls pair off in order.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class RiposteRuneService {
    public static final Identifier ID = BrasaLor.id("riposte");

    /**
     * Weak keys let an entity's charge disappear once nothing else refers to the entity.
     */
    private static final Map<LivingEntity, Charge> CHARGES = new WeakHashMap<>();
    private static final ThreadLocal<Deque<Frame>> FRAMES = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Pushed whenever no bonus applies, so every beginAndModify still leaves exactly one frame for
     * finish to pop.
     */
    private static final Frame INACTIVE = new Frame(null, null, 0.0F);

    private RiposteRuneService() {
    }

    public static void initialize() {
        // Only a blocked hit on a living entity counts, and the shield must be the item the entity
        // is using at that moment.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!blocked || !entity.isAlive()) {
                return;
            }

            ItemStack blocking = entity.getUseItem();
            if (blocking.isEmpty() || !RuneItemCompatibility.isShieldType(blocking)) {
                return;
            }

            int level = RuneLookupService.level(blocking, ID);
            double bonus = RuneEffectValues.riposte(level);
            if (level <= 0 || bonus <= 0.0D) {
                return;
            }

            long now = entity.level().getGameTime();
            long windowTicks = secondsToTicks(RuneEffectValues.riposteWindowSeconds());
            // With a 1.5 second window, a block at tick 200 expires at 230; a hit at 230 still
            // gets the bonus and one at 231 clears the charge. A zero window allows only the same
            // tick.
            long expiresAt = windowTicks <= 0L ? now : now + windowTicks;
            CHARGES.put(entity, new Charge(level, expiresAt));
        });
    }

    /**
     * Always pushes one frame, which a matching call to finish pops.
     */
    public static float beginAndModify(LivingEntity target, DamageSource source, float amount) {
        Deque<Frame> frames = FRAMES.get();
        DirectWeaponDamageResolver.DirectWeaponHit hit = DirectWeaponDamageResolver.resolve(source);
        // The attacker the resolver reports must also be the source's direct entity, so a hit
        // delivered through another entity gets no bonus.
        if (hit == null || source.getDirectEntity() != hit.attacker()) {
            frames.push(INACTIVE);
            return amount;
        }

        Charge charge = CHARGES.get(hit.attacker());
        if (charge == null) {
            frames.push(INACTIVE);
            return amount;
        }

        long now = target.level().getGameTime();
        // Expired charges are removed here, when the holder next attacks, rather than on a timer.
        if (now > charge.expiresAtGameTime()) {
            CHARGES.remove(hit.attacker());
            frames.push(INACTIVE);
            return amount;
        }

        double bonus = RuneEffectValues.riposte(charge.level());
        // A zero-damage hit keeps the charge, since nothing is scaled.
        if (bonus <= 0.0D || amount <= 0.0F) {
            frames.push(INACTIVE);
            return amount;
        }

        // For example, 6 damage with a 0.25 bonus becomes 7.5.
        frames.push(new Frame(target, hit.attacker(), effectiveHealth(target)));
        return (float) (amount * (1.0D + bonus));
    }

    /**
     * Does nothing if no frame is open; otherwise it always pops the newest frame, even when that
     * frame is ignored.
     */
    public static void finish(LivingEntity target, boolean accepted) {
        Deque<Frame> frames = FRAMES.get();
        if (frames.isEmpty()) {
            return;
        }

        Frame frame = frames.pop();
        // A sentinel frame, or one opened for a different target, is popped without spending any
        // charge.
        if (frame == INACTIVE || frame.target() != target || frame.attacker() == null) {
            return;
        }

        // The 0.000001 margin keeps float noise from counting as damage. Health and absorption are
        // summed, so a hit taken entirely by absorption still spends the charge.
        if (accepted && effectiveHealth(target) + 0.000001F < frame.effectiveHealthBefore()) {
            CHARGES.remove(frame.attacker());
        }
    }

    /**
     * Negative absorption is counted as zero.
     */
    private static float effectiveHealth(LivingEntity entity) {
        return entity.getHealth() + Math.max(0.0F, entity.getAbsorptionAmount());
    }

    private static long secondsToTicks(double seconds) {
        if (!Double.isFinite(seconds) || seconds <= 0.0D) {
            return 0L;
        }
        return Math.max(1L, Math.round(seconds * 20.0D));
    }

    private record Charge(int level, long expiresAtGameTime) {
    }

    private record Frame(LivingEntity target, LivingEntity attacker, float effectiveHealthBefore) {
    }
}
