/*
 * Pushes each online player's progression HUD values from the server tick, running one pass every
 * ten ticks. Each pass looks up the region band at the player's block position and evaluates their
 * power, builds a payload, and sends it only if it differs from the last one stored for that
 * player. The per-player cache is static state shared across passes and is pruned of players no
 * longer online at the end of each pass. initialize must run once to hook the tick.
 */
package brasalor.network;

import brasalor.power.PlayerPowerBreakdown;
import brasalor.power.PowerServices;
import brasalor.region.RegionBand;
import brasalor.region.RegionLookupService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ProgressionHudSyncService {
    /**
     * Holds the last payload sent to each player, keyed by UUID; an entry is dropped once that
     * player is no longer in the player list.
     */
    private static final Map<UUID, ProgressionHudPayload> LAST_SENT = new HashMap<>();
    /**
     * Counts server ticks since registration; with the modulo check below, passes run on ticks 10,
     * 20, 30 and so on.
     */
    private static int tickCounter;

    private ProgressionHudSyncService() {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(ProgressionHudSyncService::tick);
    }

    private static void tick(MinecraftServer server) {
        tickCounter++;

        // Sync every 10 ticks, sending only values that changed
        if (tickCounter % 10 != 0) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            RegionBand band = RegionLookupService.getBand(player.level(), player.blockPosition());
            PlayerPowerBreakdown playerPower = PowerServices.PLAYERS.evaluate(player);
            ProgressionHudPayload payload = new ProgressionHudPayload(
                    playerPower.displayedLevel(),
                    band.minLevel(),
                    band.maxLevel()
            );

            // put stores the new payload and returns the old one, which is null for a player seen
            // for the first time, so the first pass for a player always sends.
            ProgressionHudPayload previous = LAST_SENT.put(player.getUUID(), payload);

            if (!payload.equals(previous)) {
                ServerPlayNetworking.send(player, payload);
            }
        }

        // Pruning after the loop keeps the map from growing with disconnected players.
        LAST_SENT.keySet().removeIf(uuid -> server.getPlayerList().getPlayer(uuid) == null);
    }
}
