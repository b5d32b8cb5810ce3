// Stand-in for Minecraft 26.1's WorldData, so the mod can run here; not the real class.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public class WorldData {
    private final long seed;
    private final ServerLevelData overworldData;
    private final Difficulty difficulty = Difficulty.NORMAL;

    public WorldData(long seed, ServerLevelData overworldData) {
        this.seed = seed;
        this.overworldData = overworldData;
    }
    public long getSeed() { return seed; }
    public ServerLevelData overworldData() { return overworldData; }
    /**
     * Always NORMAL, unlike Minecraft's settable difficulty.
     */
    public Difficulty getDifficulty() { return difficulty; }
}
