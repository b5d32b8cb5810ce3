// Stand-in for Minecraft 26.1's Biomes, so the mod can run here; not the real class.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData;

public class Biomes {
    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));
    public static final ResourceKey<Biome> RIVER = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("river"));

    static {
        // Vanilla plains spawns: BiomeDefaultFeatures.farmAnimals + horse/donkey + commonSpawns.
        MobSpawnSettings plains = commonSpawns(new MobSpawnSettings.Builder()
            .addSpawn(MobCategory.CREATURE, 12, new SpawnerData(EntityTypes.SHEEP, 4, 4))
            .addSpawn(MobCategory.CREATURE, 10, new SpawnerData(EntityTypes.PIG, 4, 4))
            .addSpawn(MobCategory.CREATURE, 10, new SpawnerData(EntityTypes.CHICKEN, 4, 4))
            .addSpawn(MobCategory.CREATURE, 8, new SpawnerData(EntityTypes.COW, 4, 4))
            .addSpawn(MobCategory.CREATURE, 5, new SpawnerData(EntityTypes.HORSE, 2, 6))
            .addSpawn(MobCategory.CREATURE, 1, new SpawnerData(EntityTypes.DONKEY, 1, 3))).build();
        Registry.register(RegistryAccess.HOST.lookupOrThrow(Registries.BIOME), PLAINS, new Biome(plains));
        // Vanilla river: commonSpawns plus drowned (its squid and salmon have no entity type here).
        MobSpawnSettings river = commonSpawns(new MobSpawnSettings.Builder()).addSpawn(MobCategory.MONSTER, 100, new SpawnerData(EntityTypes.DROWNED, 1, 1)).build();
        Registry.register(RegistryAccess.HOST.lookupOrThrow(Registries.BIOME), RIVER, new Biome(river));
    }

    // BiomeDefaultFeatures.commonSpawns: cave spawns and the common monsters.
    private static MobSpawnSettings.Builder commonSpawns(MobSpawnSettings.Builder builder) {
        return builder.addSpawn(MobCategory.AMBIENT, 10, new SpawnerData(EntityTypes.BAT, 8, 8))
            .addSpawn(MobCategory.UNDERGROUND_WATER_CREATURE, 10, new SpawnerData(EntityTypes.GLOW_SQUID, 4, 6))
            .addSpawn(MobCategory.MONSTER, 100, new SpawnerData(EntityTypes.SPIDER, 4, 4))
            .addSpawn(MobCategory.MONSTER, 95, new SpawnerData(EntityTypes.ZOMBIE, 4, 4))
            .addSpawn(MobCategory.MONSTER, 5, new SpawnerData(EntityTypes.ZOMBIE_VILLAGER, 1, 1))
            .addSpawn(MobCategory.MONSTER, 100, new SpawnerData(EntityTypes.SKELETON, 4, 4))
            .addSpawn(MobCategory.MONSTER, 100, new SpawnerData(EntityTypes.CREEPER, 4, 4))
            .addSpawn(MobCategory.MONSTER, 100, new SpawnerData(EntityTypes.SLIME, 4, 4))
            .addSpawn(MobCategory.MONSTER, 10, new SpawnerData(EntityTypes.ENDERMAN, 1, 4))
            .addSpawn(MobCategory.MONSTER, 5, new SpawnerData(EntityTypes.WITCH, 1, 1));
    }
}
