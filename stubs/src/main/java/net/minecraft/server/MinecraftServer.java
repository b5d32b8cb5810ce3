// Stand-in for Minecraft 26.1's MinecraftServer, so the mod can run here; not the real class.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;

// A server with an overworld, a nether and an end. start() fires SERVER_STARTED, tickServer() one tick, stop() SERVER_STOPPED.
public class MinecraftServer {
    private final WorldData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final Map<AttachmentType<?>, Object> globalAttachmentMap = new HashMap<>();
    private final AttachmentTarget globalAttachments = () -> globalAttachmentMap;

    // Vanilla's initial spawn: the middle of the spawn chunk at the generator's spawn height (64); chunk 0,0 here.
    public MinecraftServer(long seed) {
        this(seed, new BlockPos(8, 64, 8));
    }
    public MinecraftServer(long seed, BlockPos overworldSpawn) {
        this.worldData = new WorldData(seed, new ServerLevelData(new LevelData.RespawnData(Level.OVERWORLD, overworldSpawn, 0.0F, 0.0F)));
        recipeManager.load();
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
    }
    public WorldData getWorldData() { return worldData; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public AttachmentTarget globalAttachments() { return globalAttachments; }
    // Server and client share one thread here, so a task runs at once.
    public void execute(Runnable task) { task.run(); }
    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }
    /**
     * Only END_SERVER_TICK fires here. Under Fabric in Minecraft, START_SERVER_TICK also fires,
     * before the levels tick.
     */
    public void tickServer() {
        for (ServerLevel level : levels.values()) level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
