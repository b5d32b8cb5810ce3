// Stand-in for Minecraft 26.1's PlayerList, so the mod can run here; not the real class.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }
    // Adds the player to the list and to its level (which fires ENTITY_LOAD); JOIN is fired by the connection.
    public void addPlayer(ServerPlayer player) {
        players.add(player);
        ((ServerLevel) player.level()).addNewPlayer(player);
    }
}
