/*
 * Lets a player whose held shield carries the repulse rune send out a ring that grows outward and
 * shoves hostile mobs away from where it started. activate checks the player, picks the shield
 * hand, checks and sets a per-player cooldown counted in game ticks, and queues a Wave. On each
 * server tick, tick widens every queued wave's radius, draws the ring and hands the band between
 * the last and the new radius to affectWavefront. The cooldowns and waves sit in static
 * collections shared by all levels, and initialize must have run for waves to advance or be
 * cleared.
 */
package brasalor.rune;

import brasalor.BrasaLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RepulseRuneService {
    public static final Identifier ID = BrasaLor.id("repulse");

    /**
     * Game time at which each player may fire again; a missing entry means the player is ready.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    /**
     * Waves still spreading; tick advances each one and removes it once it reaches full range or
     * its owner dies, is removed or changes level.
     */
    private static final List<Wave> ACTIVE_WAVES = new ArrayList<>();

    private RepulseRuneService() {
    }

    /**
     * Hooks the per-tick wave update and, on server stop, empties both collections so no cooldown
     * or wave carries over to the next server start.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> tick());
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            COOLDOWNS.clear();
            ACTIVE_WAVES.clear();
        });
    }

    /**
     * Returns true only when a wave was started. Every earlier false return leaves the cooldown
     * untouched.
     */
    public static boolean activate(ServerPlayer player) {
        if (player == null || !player.isAlive() || player.isRemoved() || player.isSpectator()) {
            return false;
        }

        HeldRepulse held = heldRepulse(player);
        if (held == null) {
            return false;
        }

        ServerLevel level = player.level();
        long now = level.getGameTime();
        // Long.MIN_VALUE as the default makes a player with no entry pass the check at any game
        // time.
        long readyAt = COOLDOWNS.getOrDefault(player.getUUID(), Long.MIN_VALUE);
        if (now < readyAt) {
            return false;
        }

        double range = RuneEffectValues.repulseRangeBlocks(held.level());
        double strength = RuneEffectValues.repulseKnockbackStrength(held.level());
        // A level the config gives no range or strength for is rejected before the cooldown is
        // written, so a failed use does not cost a cooldown.
        if (range <= 0.0D || strength <= 0.0D) {
            return false;
        }

        // For example, a 2.5 second cooldown is 50 ticks; fired at game time 1000, the player is
        // ready again at 1050. A zero cooldown drops the entry so the rune can fire again at once.
        long cooldownTicks = secondsToTicks(RuneEffectValues.repulseCooldownSeconds(held.level()));
        if (cooldownTicks > 0L) {
            COOLDOWNS.put(player.getUUID(), now + cooldownTicks);
        } else {
            COOLDOWNS.remove(player.getUUID());
        }

        player.swing(held.hand());
        // At least one tick, so tick never divides by zero and a zero-length wave reaches full
        // range on its first update.
        long durationTicks = Math.max(1L, secondsToTicks(RuneEffectValues.repulseWaveDurationSeconds()));
        // The ring particles are drawn at this height, 0.08 blocks above the player's feet.
        Vec3 origin = new Vec3(player.getX(), player.getY() + 0.08D, player.getZ());
        // Each wave gets its own hit set, so one wave pushes a mob at most once, while a second
        // wave can push it again.
        ACTIVE_WAVES.add(new Wave(level, player, origin, range, strength, now, durationTicks, new HashSet<>()));
        // The first ring is at most 0.35 blocks wide, or as wide as the range if that is smaller.
        spawnRing(level, origin, Math.min(0.35D, range));
        return true;
    }

    /**
     * Only shield-type stacks count. The main hand wins a tie; with main level 1 and off-hand
     * level 2 the off hand is used at level 2. Returns null when neither hand has the rune.
     */
    private static HeldRepulse heldRepulse(ServerPlayer player) {
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();

        int mainLevel = RuneItemCompatibility.isShieldType(main) ? RuneLookupService.level(main, ID) : 0;
        int offLevel = RuneItemCompatibility.isShieldType(off) ? RuneLookupService.level(off, ID) : 0;

        if (mainLevel <= 0 && offLevel <= 0) {
            return null;
        }

        return mainLevel >= offLevel
                ? new HeldRepulse(InteractionHand.MAIN_HAND, mainLevel)
                : new HeldRepulse(InteractionHand.OFF_HAND, offLevel);
    }

    private static void tick() {
        Iterator<Wave> iterator = ACTIVE_WAVES.iterator();
        while (iterator.hasNext()) {
            Wave wave = iterator.next();
            ServerPlayer owner = wave.owner();

            if (owner == null || !owner.isAlive() || owner.isRemoved() || owner.level() != wave.level()) {
                iterator.remove();
                continue;
            }

            long now = wave.level().getGameTime();
            // On the tick the wave starts, elapsed is 1. With 10 ticks and range 5, the radius
            // grows 0.5, 1.0 … 5.0, each update covering the band from the previous radius to the
            // new one.
            long elapsed = Math.max(1L, now - wave.startedAtGameTime() + 1L);
            double progress = Math.min(1.0D, (double) elapsed / wave.durationTicks());
            double previousProgress = Math.max(0.0D, (double) (elapsed - 1L) / wave.durationTicks());
            double radius = wave.range() * progress;
            double previousRadius = wave.range() * previousProgress;

            spawnRing(wave.level(), wave.origin(), radius);
            // Passing both radii lets affectWavefront hit only mobs the front has just crossed,
            // not every mob inside the circle.
            affectWavefront(wave, previousRadius, radius);

            // The wave is dropped after its full-range pass has already been applied.
            if (progress >= 1.0D) {
                iterator.remove();
            }
        }
    }

    /**
     * The search box reaches 0.75 blocks past the radius horizontally and from 2.5 below to 3.5
     * above the origin; only living mobs that implement Enemy are considered.
     */
    private static void affectWavefront(Wave wave, double previousRadius, double radius) {
        double searchRadius = Math.max(0.5D, radius + 0.75D);
        AABB bounds = new AABB(
                wave.origin().x - searchRadius,
                wave.origin().y - 2.5D,
                wave.origin().z - searchRadius,
                wave.origin().x + searchRadius,
                wave.origin().y + 3.5D,
                wave.origin().z + searchRadius
        );

        for (Mob mob : wave.level().getEntitiesOfClass(Mob.class, bounds, candidate -> candidate.isAlive() && candidate instanceof Enemy)) {
            // add returns false for a mob this wave already pushed. A new mob is marked here first
            // and unmarked below if the front has not reached it yet, so a later tick can still
            // hit it.
            if (!wave.hitEntityIds().add(mob.getId())) {
                continue;
            }

            double dx = mob.getX() - wave.origin().x;
            double dz = mob.getZ() - wave.origin().z;
            double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
            // The band is widened by 0.35 on both sides. With previous radius 1.5 and radius 2.0,
            // a mob 2.2 blocks out is hit, one 2.5 out waits for a later tick, and one 1.0 out is
            // skipped as already passed.
            if (horizontalDistance > radius + 0.35D || horizontalDistance + 0.35D < previousRadius) {
                wave.hitEntityIds().remove(mob.getId());
                continue;
            }

            // The direction given runs from the mob toward the origin, the form vanilla knockback
            // takes for the source's side, so the mob is pushed away from the origin.
            mob.knockback(
                    wave.knockbackStrength(),
                    wave.origin().x - mob.getX(),
                    wave.origin().z - mob.getZ(),
                    mob.damageSources().generic(),
                    0.0F,
                    true
            );
        }
    }

    /**
     * Radii below 0.05 draw nothing. Points are 5 per block, kept between 10 and 28: radius 1
     * gives 10, radius 4 gives 20, radius 8 gives 28.
     */
    private static void spawnRing(ServerLevel level, Vec3 origin, double radius) {
        if (radius < 0.05D) {
            return;
        }

        int points = Math.max(10, Math.min(28, (int) Math.ceil(radius * 5.0D)));
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0D * i / points;
            double x = origin.x + Math.cos(angle) * radius;
            double z = origin.z + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.SMALL_GUST, x, origin.y, z, 1, 0.02D, 0.04D, 0.02D, 0.01D);
        }
    }

    /**
     * Uses 20 ticks per second. Non-finite or non-positive input gives 0, and any positive input
     * gives at least 1, so 0.01 seconds is 1 tick.
     */
    private static long secondsToTicks(double seconds) {
        if (!Double.isFinite(seconds) || seconds <= 0.0D) {
            return 0L;
        }
        return Math.max(1L, Math.round(seconds * 20.0D));
    }

    private record HeldRepulse(InteractionHand hand, int level) {
    }

    /**
     * hitEntityIds is the mutable set shared across this wave's updates; the other fields are
     * fixed when activate creates it.
     */
    private record Wave(
            ServerLevel level,
            ServerPlayer owner,
            Vec3 origin,
            double range,
            double knockbackStrength,
            long startedAtGameTime,
            long durationTicks,
            Set<Integer> hitEntityIds
    ) {
    }
}
