// Stand-in for Minecraft 26.1's BiomeTags, so the mod can run here; not the real class.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public static final TagKey<Biome> IS_OCEAN = bind("is_ocean");
    public static final TagKey<Biome> IS_BEACH = bind("is_beach");
    public static final TagKey<Biome> IS_RIVER = bind("is_river");
    public static final TagKey<Biome> IS_MOUNTAIN = bind("is_mountain");
    public static final TagKey<Biome> IS_BADLANDS = bind("is_badlands");
    public static final TagKey<Biome> IS_HILL = bind("is_hill");
    public static final TagKey<Biome> IS_TAIGA = bind("is_taiga");
    public static final TagKey<Biome> IS_JUNGLE = bind("is_jungle");
    public static final TagKey<Biome> IS_FOREST = bind("is_forest");
    public static final TagKey<Biome> IS_SAVANNA = bind("is_savanna");
    private static TagKey<Biome> bind(String name) {
        return TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }
}
