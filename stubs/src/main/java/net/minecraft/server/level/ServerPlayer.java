// Stand-in for Minecraft 26.1's ServerPlayer, so the mod can run here; not the real class.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;
    private final Set<RecipeHolder<?>> knownRecipes = new LinkedHashSet<>();
    public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        gameMode.updatePlayerAbilities(getAbilities());
    }
    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }
    public boolean setGameMode(GameType gameMode) {
        // Sends nothing, unlike the game, which tells the clients about the new mode.
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        gameMode.updatePlayerAbilities(getAbilities());
        return true;
    }
    @Override
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        // Sends the client nothing, unlike the game.
        int added = 0;
        for (RecipeHolder<?> recipe : recipes) if (knownRecipes.add(recipe)) added++;
        return added;
    }
    public Set<RecipeHolder<?>> getKnownRecipes() { return knownRecipes; }
}
