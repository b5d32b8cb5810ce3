// Stand-in for Minecraft 26.1's NaturalSpawner, so the mod can run here; not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NaturalSpawner {
    // The spawn list for a category at a position: the biome's list (the given biome, else the one at pos).
    public static WeightedList<MobSpawnSettings.SpawnerData> mobsAt(ServerLevel level, StructureManager structureManager, ChunkGenerator generator,
            MobCategory category, BlockPos pos, Holder<Biome> biome) {
        // Skips vanilla's nether fortress check.
        return generator.getMobsAt(biome != null ? biome : level.getBiome(pos), structureManager, category, pos);
    }
}
