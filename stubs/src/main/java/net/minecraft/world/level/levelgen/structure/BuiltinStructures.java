// Stand-in for Minecraft 26.1's BuiltinStructures, so the mod can run here; not the real class.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class BuiltinStructures {
    public static final ResourceKey<Structure> VILLAGE_PLAINS = key("village_plains");
    public static final ResourceKey<Structure> TRIAL_CHAMBERS = key("trial_chambers");
    public static final ResourceKey<Structure> ANCIENT_CITY = key("ancient_city");

    static {
        for (String id : new String[] {"pillager_outpost", "mineshaft", "mineshaft_mesa", "mansion", "jungle_pyramid", "desert_pyramid", "igloo",
                "shipwreck", "shipwreck_beached", "swamp_hut", "stronghold", "monument", "ocean_ruin_cold", "ocean_ruin_warm", "fortress",
                "nether_fossil", "end_city", "buried_treasure", "bastion_remnant", "village_plains", "village_desert", "village_savanna",
                "village_snowy", "village_taiga", "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle", "ruined_portal_swamp",
                "ruined_portal_mountain", "ruined_portal_ocean", "ruined_portal_nether", "ancient_city", "trail_ruins", "trial_chambers"}) {
            // Each id maps to a bare Structure with no placement or generation settings, unlike
            // the game, where structures come from the worldgen registry fully configured.
            Registry.register(RegistryAccess.HOST.lookupOrThrow(Registries.STRUCTURE), key(id), new Structure());
        }
    }

    private static ResourceKey<Structure> key(String id) {
        return ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(id));
    }
    // Looks up the registered vanilla structure for a key.
    public static Structure get(ResourceKey<Structure> key) {
        return RegistryAccess.HOST.<Structure>lookupOrThrow(Registries.STRUCTURE).getValue(key.identifier());
    }
}
