// Stand-in for Minecraft 26.1's ReloadableServerRegistries, so the mod can run here; not the real class.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        static {
            BuiltInLootTables.bootstrap();
        }
        // The registered loot table for the key, or LootTable.EMPTY.
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return RegistryAccess.HOST.<LootTable>lookupOrThrow(Registries.LOOT_TABLE).get(key.identifier()).map(h -> h.value()).orElse(LootTable.EMPTY);
        }
    }
}
