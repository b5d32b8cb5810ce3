// Stand-in for Minecraft 26.1's ServerLevelData, so the mod can run here; not the real class.
package net.minecraft.world.level.storage;

public class ServerLevelData implements LevelData {
    private RespawnData respawnData;

    public ServerLevelData(RespawnData respawnData) {
        this.respawnData = respawnData;
    }
    @Override
    public RespawnData getRespawnData() { return respawnData; }
    public void setSpawn(RespawnData respawnData) { this.respawnData = respawnData; }
}
