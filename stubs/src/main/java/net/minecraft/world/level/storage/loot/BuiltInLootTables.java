// Stand-in for Minecraft 26.1's BuiltInLootTables, so the mod can run here; not the real class.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

// The vanilla tables the host's flows meet, with their vanilla items; each pool's weighted rolls are flattened to a chance per entry.
public class BuiltInLootTables {
    /**
     * The chest entries carry no item functions, so books and gear come out plain, unlike the
     * game, whose tables enchant them.
     */
    public static final ResourceKey<LootTable> WOODLAND_MANSION = register("chests/woodland_mansion", e(Items.LEAD, 1, 1, 0.27F),
            e(Items.GOLDEN_APPLE, 1, 1, 0.21F), e(Items.ENCHANTED_GOLDEN_APPLE, 1, 1, 0.03F), e(Items.MUSIC_DISC_13, 1, 1, 0.21F), e(Items.NAME_TAG, 1, 1, 0.27F),
            e(Items.CHAINMAIL_CHESTPLATE, 1, 1, 0.14F), e(Items.DIAMOND_HOE, 1, 1, 0.21F), e(Items.DIAMOND_CHESTPLATE, 1, 1, 0.07F), e(Items.ENCHANTED_BOOK, 1, 1, 0.14F),
            e(Items.IRON_INGOT, 1, 4, 0.19F), e(Items.GOLD_INGOT, 1, 4, 0.1F), e(Items.BREAD, 1, 1, 0.35F), e(Items.WHEAT, 1, 4, 0.35F), e(Items.BUCKET, 1, 1, 0.19F),
            e(Items.REDSTONE, 1, 4, 0.27F), e(Items.COAL, 1, 4, 0.27F), e(Items.MELON_SEEDS, 2, 4, 0.19F), e(Items.PUMPKIN_SEEDS, 2, 4, 0.19F),
            e(Items.BEETROOT_SEEDS, 2, 4, 0.19F), e(Items.BONE, 1, 8, 0.58F), e(Items.GUNPOWDER, 1, 8, 0.58F), e(Items.ROTTEN_FLESH, 1, 8, 0.58F), e(Items.STRING, 1, 8, 0.58F));
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_REWARD = register("chests/trial_chambers/reward", e(Items.ARROW, 2, 8, 0.29F),
            e(Items.EMERALD, 2, 4, 0.37F), e(Items.WIND_CHARGE, 1, 3, 0.29F), e(Items.IRON_INGOT, 1, 2, 0.29F), e(Items.HONEY_BOTTLE, 1, 2, 0.29F),
            e(Items.OMINOUS_BOTTLE, 1, 1, 0.15F), e(Items.DIAMOND, 1, 2, 0.08F), e(Items.SHIELD, 1, 1, 0.11F), e(Items.BOW, 1, 1, 0.11F), e(Items.CROSSBOW, 1, 1, 0.08F),
            e(Items.IRON_AXE, 1, 1, 0.08F), e(Items.IRON_CHESTPLATE, 1, 1, 0.08F), e(Items.GOLDEN_CARROT, 1, 2, 0.08F), e(Items.ENCHANTED_BOOK, 1, 1, 0.08F),
            e(Items.DIAMOND_CHESTPLATE, 1, 1, 0.04F), e(Items.DIAMOND_AXE, 1, 1, 0.04F), e(Items.GOLDEN_APPLE, 1, 1, 0.08F), e(Items.TRIDENT, 1, 1, 0.02F));
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_REWARD_OMINOUS = register("chests/trial_chambers/reward_ominous", e(Items.EMERALD_BLOCK, 1, 1, 0.15F),
            e(Items.IRON_BLOCK, 1, 1, 0.12F), e(Items.CROSSBOW, 1, 1, 0.12F), e(Items.GOLDEN_APPLE, 1, 1, 0.09F), e(Items.DIAMOND_AXE, 1, 1, 0.09F),
            e(Items.DIAMOND_CHESTPLATE, 1, 1, 0.09F), e(Items.ENCHANTED_BOOK, 1, 1, 0.12F), e(Items.DIAMOND_BLOCK, 1, 1, 0.03F), e(Items.EMERALD, 4, 10, 0.55F),
            e(Items.WIND_CHARGE, 8, 12, 0.46F), e(Items.DIAMOND, 2, 3, 0.26F), e(Items.OMINOUS_BOTTLE, 1, 1, 0.14F), e(Items.ENCHANTED_GOLDEN_APPLE, 1, 1, 0.23F),
            e(Items.HEAVY_CORE, 1, 1, 0.08F));

    static {
        for (String zombie : new String[] {"zombie", "husk", "zombie_villager"}) {
            // These entries have no conditions or enchantment bonuses, so rare drops roll at a
            // fixed chance whoever makes the kill; in the game they need a player kill and rise
            // with Looting.
            register("entities/" + zombie, e(Items.ROTTEN_FLESH, 0, 2, 1.0F), e(Items.IRON_INGOT, 1, 1, 0.0083F), e(Items.CARROT, 1, 1, 0.0083F), e(Items.POTATO, 1, 1, 0.0083F));
        }
        register("entities/drowned", e(Items.ROTTEN_FLESH, 0, 2, 1.0F), e(Items.COPPER_INGOT, 1, 1, 0.11F));
        register("entities/skeleton", e(Items.ARROW, 0, 2, 1.0F), e(Items.BONE, 0, 2, 1.0F));
        register("entities/stray", e(Items.ARROW, 0, 2, 1.0F), e(Items.BONE, 0, 2, 1.0F));
        register("entities/spider", e(Items.STRING, 0, 2, 1.0F), e(Items.SPIDER_EYE, 1, 1, 1.0F / 3.0F));
        register("entities/cave_spider", e(Items.STRING, 0, 2, 1.0F), e(Items.SPIDER_EYE, 1, 1, 1.0F / 3.0F));
        register("entities/creeper", e(Items.GUNPOWDER, 0, 2, 1.0F));
    }

    public static void bootstrap() {
    }

    private static LootTable.Entry e(Item item, int min, int max, float chance) {
        return new LootTable.Entry(item, min, max, chance);
    }

    private static ResourceKey<LootTable> register(String path, LootTable.Entry... entries) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
        Registry.register(RegistryAccess.HOST.lookupOrThrow(Registries.LOOT_TABLE), key, new LootTable(List.of(entries)));
        return key;
    }
}
