// Stand-in for Minecraft 26.1's ClientLevel, so the mod can run here; not the real class.
package net.minecraft.client.multiplayer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

// The client's view of one dimension: in this one-process host it reads the server level's loaded chunks, and an
// unloaded chunk reads as empty, as on a real client. A chunk the server loads reaches the client while it is shown.
public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.dimension(), true);
        this.serverLevel = serverLevel;
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, generated) -> {
            if (level == serverLevel && Minecraft.getInstance().level == this) {
                onChunkLoaded(chunk, false);
            }
        });
    }

    @Override
    public ChunkSource getChunkSource() {
        return serverLevel.getChunkSource();
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        LevelChunk chunk = serverLevel.getChunkSource().getChunkNow(chunkX, chunkZ);
        return chunk != null ? chunk : new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    @Override
    public void onChunkLoaded(LevelChunk chunk, boolean generated) {
        ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk);
    }
}
