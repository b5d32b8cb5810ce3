// Stand-in for Minecraft 26.1's Biome, so the mod can run here; not the real class.
package net.minecraft.world.level.biome;

public class Biome {
    private final MobSpawnSettings mobSettings;

    public Biome(MobSpawnSettings mobSettings) {
        this.mobSettings = mobSettings;
    }
    public MobSpawnSettings getMobSettings() { return mobSettings; }
}
