/*
 * Registers the /rpg command tree on the server. Most subcommands report debug data for the
 * caller: region band and cell, the stored Overworld anchor, player and held-item power, the
 * structure context at the player's position, and the nearest mob's progression. Two Creative-only
 * subcommands change the game: one sets the held item's Quality, the other turns the nearest
 * eligible progressed hostile into a Giant through GiantMobService. Player-bound handlers resolve
 * the caller through requirePlayer and, when they cannot proceed, send a failure and return 0.
 * Informational outcomes, including "nothing found here", send a success message and return 1.
 */
package brasalor.command;

import brasalor.component.ProgressionComponents;
import brasalor.component.QualityTier;
import brasalor.mob.GiantMobService;
import brasalor.mob.MobDebugFormatter;
import brasalor.persistence.GiantMobData;
import brasalor.persistence.MobProgressionData;
import brasalor.persistence.MobSpecialTraitData;
import brasalor.persistence.ProgressionAttachments;
import brasalor.persistence.WorldAnchorData;
import brasalor.power.ItemPowerContext;
import brasalor.power.PlayerPowerBreakdown;
import brasalor.power.PowerBreakdown;
import brasalor.power.PowerDebugFormatter;
import brasalor.power.PowerServices;
import brasalor.quality.QualityEligibility;
import brasalor.region.DifficultyCurve;
import brasalor.region.DimensionCurveResolver;
import brasalor.region.RegionBand;
import brasalor.region.RegionDifficultyService;
import brasalor.region.RegionLookupService;
import brasalor.structure.ResolvedStructureContext;
import brasalor.structure.StructureContextResolver;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

public final class ProgressionCommands {
    private ProgressionCommands() {
    }

    public static void initialize() {
        // Added through the registration callback so the tree is present whenever the dispatcher
        // is built; no node sets a permission requirement, so the two mutating handlers check
        // Creative mode themselves.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("rpg")
                        .then(Commands.literal("region")
                                .executes(context -> showRegion(context.getSource())))
                        .then(Commands.literal("anchor")
                                .executes(context -> showAnchor(context.getSource())))
                        .then(Commands.literal("playerlevel")
                                .executes(context -> showPlayerLevel(context.getSource())))
                        .then(Commands.literal("itempower")
                                .executes(context -> showHeldItemPower(context.getSource())))
                        .then(Commands.literal("mobbudget")
                                .executes(context -> showNearestMobBudget(context.getSource())))
                        .then(Commands.literal("giant")
                                .executes(context -> forceNearestGiant(context.getSource())))
                        .then(Commands.literal("structure")
                                .executes(context -> showStructure(context.getSource())))
                        .then(Commands.literal("quality")
                                .then(Commands.literal("average")
                                        .executes(context -> setHeldQuality(context.getSource(), QualityTier.AVERAGE)))
                                .then(Commands.literal("reinforced")
                                        .executes(context -> setHeldQuality(context.getSource(), QualityTier.REINFORCED)))
                                .then(Commands.literal("tempered")
                                        .executes(context -> setHeldQuality(context.getSource(), QualityTier.TEMPERED)))
                                .then(Commands.literal("refined")
                                        .executes(context -> setHeldQuality(context.getSource(), QualityTier.REFINED)))
                                .then(Commands.literal("masterwork")
                                        .executes(context -> setHeldQuality(context.getSource(), QualityTier.MASTERWORK))))
        ));
    }

    /**
     * Yields null instead of throwing for sources without a player entity, such as the console, so
     * each caller checks it and replies with its own subcommand-specific message.
     */
    private static ServerPlayer requirePlayer(CommandSourceStack source) {
        return source.getEntity() instanceof ServerPlayer player ? player : null;
    }

    private static int showRegion(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            source.sendFailure(Component.literal("/rpg region must be run by a player."));
            return 0;
        }

        // The band comes from the lookup service, while the cell numbers are computed separately
        // from the dimension curve's cell size; both use the player's current position.
        RegionBand band = RegionLookupService.getBand(player.level(), player.blockPosition());
        DifficultyCurve curve = DimensionCurveResolver.resolve(player.level());
        int cellX = RegionDifficultyService.cellCoordinate(player.getX(), curve.cellSizeBlocks());
        int cellZ = RegionDifficultyService.cellCoordinate(player.getZ(), curve.cellSizeBlocks());
        // The false argument keeps the reply from being broadcast to other operators; every
        // success reply here passes it.
        source.sendSuccess(() -> Component.literal("Region %d–%d | cell %d,%d | pos %d,%d,%d".formatted(
                band.minLevel(),
                band.maxLevel(),
                cellX,
                cellZ,
                player.blockPosition().getX(),
                player.blockPosition().getY(),
                player.blockPosition().getZ()
        )), false);
        return 1;
    }

    private static int showAnchor(CommandSourceStack source) {
        // Read from server-global attachments rather than the caller, so it needs no player and
        // works from the console too; an absent anchor is reported as a success, not a failure.
        WorldAnchorData data = source.getServer().globalAttachments().getAttached(ProgressionAttachments.WORLD_ANCHOR);
        if (data == null) {
            source.sendSuccess(() -> Component.literal("Progression Overworld anchor has not been captured yet."), false);
            return 1;
        }

        source.sendSuccess(() -> Component.literal("Permanent Overworld progression anchor: %d, %d".formatted(
                data.overworldAnchor().getX(),
                data.overworldAnchor().getZ()
        )), false);
        return 1;
    }

    private static int showPlayerLevel(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            source.sendFailure(Component.literal("/rpg playerlevel must be run by a player."));
            return 0;
        }

        // Evaluated fresh for the caller on every run; all wording comes from PowerDebugFormatter.
        PlayerPowerBreakdown breakdown = PowerServices.PLAYERS.evaluate(player);
        source.sendSuccess(() -> Component.literal(PowerDebugFormatter.formatPlayer(breakdown)), false);
        return 1;
    }

    private static int showHeldItemPower(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            source.sendFailure(Component.literal("/rpg itempower must be run by a player."));
            return 0;
        }

        // Only the main hand is inspected; an off-hand item is ignored.
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            source.sendFailure(Component.literal("Hold an item in your main hand."));
            return 0;
        }

        // Evaluated in the DEBUG context; the id shown is the registry key of the stack's item,
        // such as minecraft:iron_sword.
        PowerBreakdown breakdown = PowerServices.ITEMS.evaluate(stack, ItemPowerContext.DEBUG);
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        source.sendSuccess(() -> Component.literal(PowerDebugFormatter.formatItem(id, breakdown)), false);
        return 1;
    }

    private static int setHeldQuality(CommandSourceStack source, QualityTier quality) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            source.sendFailure(Component.literal("/rpg quality must be run by a player."));
            return 0;
        }
        // The Creative check runs before the item checks, so a survival player gets this message
        // even with an empty hand.
        if (!player.isCreative()) {
            source.sendFailure(Component.literal("/rpg quality is a Creative testing command."));
            return 0;
        }

        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            source.sendFailure(Component.literal("Hold the item you want to modify in your main hand."));
            return 0;
        }
        // Eligibility is decided by QualityEligibility alone; an ineligible item is left
        // untouched.
        if (!QualityEligibility.isEligible(stack)) {
            source.sendFailure(Component.literal("Held item is not Quality-eligible."));
            return 0;
        }

        // Overwrites any existing Quality component on the stack itself; damageable items are also
        // fully repaired by zeroing their damage.
        stack.set(ProgressionComponents.QUALITY, quality);
        if (stack.isDamageableItem()) {
            stack.setDamageValue(0);
        }

        source.sendSuccess(() -> Component.literal("Set held item Quality to " + quality.displayName() + "."), false);
        return 1;
    }

    private static int showStructure(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            source.sendFailure(Component.literal("/rpg structure must be run by a player."));
            return 0;
        }

        // Resolved at the player's block position; an empty result still returns 1, since the
        // query itself succeeded.
        Optional<ResolvedStructureContext> resolved = StructureContextResolver.resolve(player.level(), player.blockPosition());
        if (resolved.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No generated structure piece at current position."), false);
            return 1;
        }

        ResolvedStructureContext value = resolved.get();
        source.sendSuccess(() -> Component.literal("Structure %s | %s | band %d–%d | %s".formatted(
                value.structureId(),
                value.category(),
                value.effectiveBand().minLevel(),
                value.effectiveBand().maxLevel(),
                value.stableInstanceKey()
        )), false);
        return 1;
    }

    private static int showNearestMobBudget(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            source.sendFailure(Component.literal("/rpg mobbudget must be run by a player."));
            return 0;
        }

        // Picks the nearest living mob within a 16-block-inflated box, not the one under the
        // crosshair; the box corners reach past 16 blocks, while the failure text says 16.
        Mob target = player.level()
                .getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(16.0), Entity::isAlive)
                .stream()
                .min(Comparator.comparingDouble(player::distanceToSqr))
                .orElse(null);
        // Only living mobs pass the filter; the nearest is chosen by squared distance, which ranks
        // the same as true distance without a square root.
        if (target == null) {
            source.sendFailure(Component.literal("No living mob within 16 blocks."));
            return 0;
        }

        // Mobs lacking the progression attachment are reported as a success with return 1, not as
        // a failure.
        MobProgressionData data = target.getAttached(ProgressionAttachments.MOB_PROGRESSION);
        if (data == null) {
            source.sendSuccess(() -> Component.literal("Nearest mob is not part of the progression system."), false);
            return 1;
        }

        // The effective level is computed live, separate from the stored data; missing trait data
        // becomes an empty list so the formatter always receives a list.
        double current = PowerServices.MOBS.currentEffectiveLevel(target);
        MobSpecialTraitData traits = target.getAttached(ProgressionAttachments.MOB_SPECIAL_TRAITS);
        List<String> traitIds = traits == null ? List.of() : traits.traitIds();
        GiantMobData giant = target.getAttached(ProgressionAttachments.GIANT_MOB);
        String formatted = MobDebugFormatter.format(data, current, traitIds);
        // Giant details are appended only when that attachment exists; a size scale of 1.5 prints
        // as "giant size = 1.500x".
        if (giant != null) {
            formatted += "\n  GIANT = true"
                    + "\n  giant size = %.3fx".formatted(giant.sizeScale())
                    + "\n  giant power = %.3fx".formatted(giant.powerMultiplier())
                    + "\n  giant reward level = %d".formatted(giant.rewardLevel());
        }
        // Copied into a final local because formatted is reassigned above, and the lambda can
        // capture only effectively final variables.
        String finalFormatted = formatted;
        source.sendSuccess(() -> Component.literal(finalFormatted), false);
        return 1;
    }

    private static int forceNearestGiant(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            source.sendFailure(Component.literal("/rpg giant must be run by a player."));
            return 0;
        }
        if (!player.isCreative()) {
            source.sendFailure(Component.literal("/rpg giant is a Creative testing command."));
            return 0;
        }

        // Unlike mobbudget, the filter also demands GiantMobService eligibility and an existing
        // progression attachment, so mobs outside the progression system are never picked.
        Mob target = player.level()
                .getEntitiesOfClass(
                        Mob.class,
                        player.getBoundingBox().inflate(16.0),
                        mob -> mob.isAlive()
                                && GiantMobService.isEligible(mob)
                                && mob.hasAttached(ProgressionAttachments.MOB_PROGRESSION)
                )
                .stream()
                .min(Comparator.comparingDouble(player::distanceToSqr))
                .orElse(null);
        if (target == null) {
            source.sendFailure(Component.literal("No eligible progressed hostile within 16 blocks."));
            return 0;
        }
        // A mob that already has the Giant attachment is reported as a success without calling
        // force again.
        if (target.hasAttached(ProgressionAttachments.GIANT_MOB)) {
            source.sendSuccess(() -> Component.literal("Nearest eligible hostile is already a Giant."), false);
            return 1;
        }

        // A false return from force is reported as a failure with return 0, and nothing else is
        // changed here.
        if (!GiantMobService.force(target, player.level())) {
            source.sendFailure(Component.literal("Giant conversion failed: the mob does not have enough open-space/overhead clearance."));
            return 0;
        }

        // The attachment is read back after force; if it is absent, both figures fall back to 1.0,
        // and otherwise a size of 1.75 prints as "1.75x".
        GiantMobData giant = target.getAttached(ProgressionAttachments.GIANT_MOB);
        source.sendSuccess(() -> Component.literal("Converted nearest hostile into a %.2fx Giant (%.2fx power).".formatted(
                giant == null ? 1.0 : giant.sizeScale(),
                giant == null ? 1.0 : giant.powerMultiplier()
        )), false);
        return 1;
    }
}
