/*
 * Lets a non-ranged weapon with the rune store part of the damage that overshot a killed target,
 * then add it as flat bonus damage on its next effective hit. beginAndModify reads the charge
 * component on the weapon stack, adds it, and pushes a frame. finish pops the frame and, if health
 * plus absorption fell, consumes the charge; if the target also died, it writes a new charge.
 * Calls must pair per thread.
 */
package brasalor.rune;

import brasalor.BrasaLor;
import brasalor.component.OverkillChargeData;
import brasalor.component.ProgressionComponents;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

public final class OverkillRuneService {
    public static final Identifier ID = BrasaLor.id("overkill");

    private static final ThreadLocal<Deque<Frame>> FRAMES = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Pushed for skipped hits so the matching finish still has a frame to pop.
     */
    private static final Frame INACTIVE = new Frame(null, null, ItemStack.EMPTY, 0.0F, 0.0F, 0.0F, 0.0D);

    private OverkillRuneService() {}

    public static float beginAndModify(LivingEntity target, DamageSource source, float amount, float ordinaryPreMechanicDamage) {
        Deque<Frame> frames = FRAMES.get();
        DirectWeaponDamageResolver.DirectWeaponHit hit = DirectWeaponDamageResolver.resolve(source);
        if (hit == null) {
            frames.push(INACTIVE);
            return amount;
        }

        ItemStack weapon = hit.weapon();
        int level = RuneLookupService.level(weapon, ID);
        if (level <= 0) {
            frames.push(INACTIVE);
            return amount;
        }
        // Ranged weapons don't take part in Overkill.
        if (weapon.getItem() instanceof ProjectileWeaponItem) {
            frames.push(INACTIVE);
            return amount;
        }

        OverkillChargeData charge = weapon.get(ProgressionComponents.OVERKILL_CHARGE);
        double stored = charge == null ? 0.0D : Math.max(0.0D, charge.storedBonusDamage());
        // A frame is pushed even with no stored charge, since a kill can still create one. It
        // keeps the damage from before the stored bonus, so the bonus itself never feeds the next
        // overkill.
        frames.push(new Frame(target, hit.attacker(), weapon, effectiveHealth(target), amount, Math.max(0.0F, ordinaryPreMechanicDamage), stored));
        if (stored <= 0.0D || amount <= 0.0F) {
            return amount;
        }
        return (float)(amount + stored);
    }

    public static void finish(LivingEntity target, boolean accepted) {
        Deque<Frame> frames = FRAMES.get();
        if (frames.isEmpty()) {
            return;
        }
        Frame frame = frames.pop();
        if (frame == INACTIVE || frame.target() != target || frame.weapon().isEmpty()) {
            return;
        }

        // A hit that was accepted but did not lower health plus absorption neither spends nor
        // earns a charge.
        boolean dealtEffectiveDamage = accepted && effectiveHealth(target) + 0.000001F < frame.effectiveHealthBefore();
        if (!dealtEffectiveDamage) {
            return;
        }
        if (frame.storedBonusDamage() > 0.0D) {
            // The old charge is spent here; a kill below then writes a fresh one in its place.
            frame.weapon().remove(ProgressionComponents.OVERKILL_CHARGE);
        }

        if (target.isAlive()) {
            return;
        }

        // The rune level is read again from the stack at finish, not carried in the frame.
        int level = RuneLookupService.level(frame.weapon(), ID);
        double transfer = RuneEffectValues.overkillTransferFraction(level);
        if (level <= 0 || transfer <= 0.0D) {
            return;
        }

        // Example: 30 damage on 10 effective health gives excess 20. A victim max of 20 keeps the
        // pool at 20, and transfer 0.5 stores 10. That is then capped at ordinary damage times the
        // max fraction, e.g. 12 × 0.5 = 6.
        double excess = Math.max(0.0D, frame.amountBeforeStoredBonus() - frame.effectiveHealthBefore());
        if (excess <= 0.0D) {
            return;
        }

        double victimHealthCap = Math.max(0.0D, target.getMaxHealth());
        double overkillPool = Math.min(excess, victimHealthCap);
        double stored = overkillPool * transfer;
        double cap = Math.max(0.0D, frame.ordinaryPreMechanicDamage()) * Math.max(0.0D, RuneEffectValues.overkillMaxStoredBonusFraction());
        stored = Math.min(stored, cap);
        // Non-finite results from odd config values are dropped instead of being written to the
        // stack.
        if (stored <= 0.000001D || !Double.isFinite(stored)) {
            return;
        }

        frame.weapon().set(ProgressionComponents.OVERKILL_CHARGE, new OverkillChargeData(stored));
    }

    private static float effectiveHealth(LivingEntity entity) {
        return entity.getHealth() + Math.max(0.0F, entity.getAbsorptionAmount());
    }

    private record Frame(
        LivingEntity target,
        LivingEntity attacker,
        ItemStack weapon,
        float effectiveHealthBefore,
        float amountBeforeStoredBonus,
        float ordinaryPreMechanicDamage,
        double storedBonusDamage
    ) {
    }
}
