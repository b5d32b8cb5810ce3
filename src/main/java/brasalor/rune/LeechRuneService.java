/*
 * Heals the attacker by a share of the health the target actually lost to a direct weapon hit.
 * begin runs before damage and pushes a per-thread frame holding the target's health and the rune
 * level, or INACTIVE when the rune does not apply. end runs after damage, pops the frame and
 * compares health. Calls must be paired for each damage event so that nested events match their
 * own frames.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class LeechRuneService {
    public static final Identifier ID = BrasaLor.id("leech");
    private static final ThreadLocal<Deque<Frame>> FRAMES = ThreadLocal.withInitial(ArrayDeque::new);
    private static final Frame INACTIVE = new Frame(null, null, 0.0F, 0);

    private LeechRuneService() {}

    public static void begin(LivingEntity target, DamageSource source) {
        Deque<Frame> frames = FRAMES.get();
        DirectWeaponDamageResolver.DirectWeaponHit hit = DirectWeaponDamageResolver.resolve(source);
        if (hit == null) {
            frames.push(INACTIVE);
            return;
        }
        int level = RuneLookupService.level(hit.weapon(), ID);
        if (RuneEffectValues.leechPercent(level) <= 0.0) {
            frames.push(INACTIVE);
            return;
        }
        // The level is captured here, so end uses the same rune values even if the attacker's
        // weapon changes in between.
        frames.push(new Frame(target, hit.attacker(), target.getHealth(), level));
    }

    public static void end(LivingEntity target) {
        Deque<Frame> frames = FRAMES.get();
        if (frames.isEmpty()) {
            return;
        }
        Frame frame = frames.pop();
        if (frame == INACTIVE) {
            return;
        }
        // A mismatched target still uses up the frame, which keeps the stack balanced.
        if (frame.target() != target) {
            return;
        }
        if (frame.attacker() == null || frame.level() <= 0 || !frame.attacker().isAlive()) {
            return;
        }
        // Only health counts here, not absorption. Going from 20 to 14 health loses 6; with a
        // leechPercent of 0.25 and a cap of 1, the heal is min(1.5, 1) = 1.
        double healthLost = Math.max(0.0, frame.healthBefore() - target.getHealth());
        if (healthLost <= 0.0) {
            return;
        }
        double heal = Math.min(healthLost * RuneEffectValues.leechPercent(frame.level()), RuneEffectValues.leechCapHp(frame.level()));
        if (heal > 0.0) {
            frame.attacker().heal((float) heal);
        }
    }

    private record Frame(LivingEntity target, LivingEntity attacker, float healthBefore, int level) {}
}
