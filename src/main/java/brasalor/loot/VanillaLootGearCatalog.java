/*
 * Holds a fixed table from each loot gear archetype to the vanilla items it can become, ordered by
 * material tier. The static block fills it once at class load: tools and armor get a five-step
 * ladder from EARLY to NETHERITE, while bows, crossbows, tridents, maces, shields and elytra get a
 * single EARLY entry. archetype reverses the table for an existing stack, and ladder and
 * hasMaterialLadder let callers read it.
 */
package brasalor.loot;

import brasalor.mob.GeneratedGearBands;
import brasalor.mob.GeneratedGearBands.MaterialCeiling;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class VanillaLootGearCatalog {
    public record TieredItem(GeneratedGearBands.MaterialCeiling tier,Item item){}
    /**
     * EnumMap keyed by archetype; it is written only during class initialization.
     */
    private static final Map<LootGearArchetype,List<TieredItem>> LADDERS=new EnumMap<>(LootGearArchetype.class);

    static {
        ladder(LootGearArchetype.SWORD,Items.STONE_SWORD,Items.COPPER_SWORD,Items.IRON_SWORD,Items.DIAMOND_SWORD,Items.NETHERITE_SWORD);
        ladder(LootGearArchetype.AXE,Items.STONE_AXE,Items.COPPER_AXE,Items.IRON_AXE,Items.DIAMOND_AXE,Items.NETHERITE_AXE);
        ladder(LootGearArchetype.PICKAXE,Items.STONE_PICKAXE,Items.COPPER_PICKAXE,Items.IRON_PICKAXE,Items.DIAMOND_PICKAXE,Items.NETHERITE_PICKAXE);
        ladder(LootGearArchetype.SHOVEL,Items.STONE_SHOVEL,Items.COPPER_SHOVEL,Items.IRON_SHOVEL,Items.DIAMOND_SHOVEL,Items.NETHERITE_SHOVEL);
        ladder(LootGearArchetype.HOE,Items.STONE_HOE,Items.COPPER_HOE,Items.IRON_HOE,Items.DIAMOND_HOE,Items.NETHERITE_HOE);
        ladder(LootGearArchetype.HELMET,Items.LEATHER_HELMET,Items.COPPER_HELMET,Items.IRON_HELMET,Items.DIAMOND_HELMET,Items.NETHERITE_HELMET);
        ladder(LootGearArchetype.CHESTPLATE,Items.LEATHER_CHESTPLATE,Items.COPPER_CHESTPLATE,Items.IRON_CHESTPLATE,Items.DIAMOND_CHESTPLATE,Items.NETHERITE_CHESTPLATE);
        ladder(LootGearArchetype.LEGGINGS,Items.LEATHER_LEGGINGS,Items.COPPER_LEGGINGS,Items.IRON_LEGGINGS,Items.DIAMOND_LEGGINGS,Items.NETHERITE_LEGGINGS);
        ladder(LootGearArchetype.BOOTS,Items.LEATHER_BOOTS,Items.COPPER_BOOTS,Items.IRON_BOOTS,Items.DIAMOND_BOOTS,Items.NETHERITE_BOOTS);
        fixed(LootGearArchetype.BOW,Items.BOW); fixed(LootGearArchetype.CROSSBOW,Items.CROSSBOW);
        fixed(LootGearArchetype.TRIDENT,Items.TRIDENT); fixed(LootGearArchetype.MACE,Items.MACE);
        fixed(LootGearArchetype.SHIELD,Items.SHIELD); fixed(LootGearArchetype.ELYTRA,Items.ELYTRA);
    }
    private VanillaLootGearCatalog(){}
    private static void ladder(LootGearArchetype archetype,Item early,Item copper,Item iron,Item diamond,Item netherite){
        // List index follows tier order, so index 0 is always the EARLY item and index 4 the
        // NETHERITE one.
        LADDERS.put(archetype,List.of(new TieredItem(MaterialCeiling.EARLY,early),new TieredItem(MaterialCeiling.COPPER,copper),new TieredItem(MaterialCeiling.IRON,iron),new TieredItem(MaterialCeiling.DIAMOND,diamond),new TieredItem(MaterialCeiling.NETHERITE,netherite)));
    }
    private static void fixed(LootGearArchetype archetype,Item item){ LADDERS.put(archetype,List.of(new TieredItem(MaterialCeiling.EARLY,item))); }
    public static Optional<LootGearArchetype> archetype(ItemStack stack){
        Item item=stack.getItem();
        // Scans every ladder and compares items by identity; each item appears in only one ladder,
        // so the first match is the only one, and stacks of unlisted items give an empty result.
        for(var entry:LADDERS.entrySet()) if(entry.getValue().stream().anyMatch(v->v.item()==item)) return Optional.of(entry.getKey());
        return Optional.empty();
    }
    /**
     * Archetypes with no entry get an empty list rather than null.
     */
    public static List<TieredItem> ladder(LootGearArchetype archetype){ return LADDERS.getOrDefault(archetype,List.of()); }
    /**
     * True only for the nine tool and armor archetypes, since fixed entries have size 1.
     */
    public static boolean hasMaterialLadder(LootGearArchetype archetype){ return ladder(archetype).size()>1; }
}
