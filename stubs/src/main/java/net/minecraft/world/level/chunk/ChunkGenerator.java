// Stand-in for Minecraft 26.1's ChunkGenerator, so the mod can run here; not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class ChunkGenerator {
    /**
     * Ignores the structure manager and position, so structure spawn overrides never apply, unlike
     * Minecraft.
     */
    public WeightedList<MobSpawnSettings.SpawnerData> getMobsAt(Holder<Biome> biome, StructureManager structureManager, MobCategory category, BlockPos pos) {
        return biome.value().getMobSettings().getMobs(category);
    }
}
