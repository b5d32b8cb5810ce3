// Stand-in for Minecraft 26.1's ServerLevel, so the mod can run here; not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final float[] MOON_BRIGHTNESS_PER_PHASE = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};
    private final MinecraftServer server;
    private final StructureManager structureManager = new StructureManager(getChunkSource());
    private final ChunkGenerator generator = new ChunkGenerator();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }
    @Override
    public MinecraftServer getServer() { return server; }
    @Override
    public ServerLevel getLevel() { return this; }
    public long getSeed() { return server.getWorldData().getSeed(); }
    public StructureManager structureManager() { return structureManager; }
    public ChunkGenerator getGenerator() { return generator; }
    // Every dimension shares the world's respawn point, as vanilla's derived level data does.
    public LevelData.RespawnData getRespawnData() { return server.getWorldData().overworldData().getRespawnData(); }
    public Difficulty getDifficulty() { return server.getWorldData().getDifficulty(); }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        LevelChunk chunk = getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        long inhabited = chunk == null ? 0L : chunk.getInhabitedTime();
        float moon = chunk == null ? 0.0F : MOON_BRIGHTNESS_PER_PHASE[(int) (getDayTime() / 24000L % 8L)];
        return new DifficultyInstance(getDifficulty(), getDayTime(), inhabited, moon);
    }
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        }
        return players;
    }
    @Override
    public void onChunkLoaded(LevelChunk chunk, boolean generated) {
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk, generated);
    }
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }
    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }
    // Sends to the players within 32 blocks; returns how many got it.
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        // Only counts the players in range. No packet is built, and the type, count, spread and
        // speed arguments are ignored, where the game sends a particle packet to each of those
        // players.
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) < 32.0D * 32.0D) sent++;
        }
        return sent;
    }
    // Places a structure start in startChunk with the given piece boxes, and references it from every chunk it covers.
    public StructureStart placeStructure(Structure structure, ChunkPos startChunk, List<BoundingBox> pieces) {
        StructureStart start = new StructureStart(structure, startChunk, pieces);
        getChunkSource().addStart(start);
        BoundingBox box = start.getBoundingBox();
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                getChunkSource().addReference(new ChunkPos(cx, cz), structure, startChunk.toLong());
            }
        }
        return start;
    }
}
