// Stand-in for Minecraft 26.1's Items, so the mod can run here; not the real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registers a small set of items at class load, building tool, weapon and armour components from
 * the Mat and Armor records. It keeps some item tags in VANILLA_TAGS instead of loading tags from
 * data pack files, as the game does.
 */
public class Items {
    /**
     * Maps an item tag id to its member item ids in insertion order. The static block in this
     * class fills only the swords, axes, pickaxes, shovels, hoes and spears tags, each with its
     * seven material variants.
     */
    static final Map<Identifier, Set<Identifier>> VANILLA_TAGS = new HashMap<>();
    private static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    private static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");
    // Tool materials: durability, speed, attack damage bonus, enchantability, incorrect-for-drops tag, repair items.
    private static final String PLANKS = "oak_planks,spruce_planks,birch_planks,jungle_planks,acacia_planks,dark_oak_planks,mangrove_planks,cherry_planks,pale_oak_planks,bamboo_planks,crimson_planks,warped_planks";
    /**
     * Stands in for the game's ToolMaterial, which holds its repair items as an item tag rather
     * than a comma-separated id list.
     */
    private record Mat(int durability, float speed, float bonus, int enchant, String incorrect, String repair) {}
    private static final Mat WOOD = new Mat(59, 2.0F, 0.0F, 15, "wooden", PLANKS), STONE = new Mat(131, 4.0F, 1.0F, 5, "stone", "cobblestone,blackstone,cobbled_deepslate"),
            COPPER = new Mat(190, 5.0F, 1.0F, 13, "copper", "copper_ingot"), IRON = new Mat(250, 6.0F, 2.0F, 14, "iron", "iron_ingot"),
            DIAMOND_M = new Mat(1561, 8.0F, 3.0F, 10, "diamond", "diamond"), GOLD = new Mat(32, 12.0F, 0.0F, 22, "gold", "gold_ingot"),
            NETHERITE = new Mat(2031, 9.0F, 4.0F, 15, "netherite", "netherite_ingot");
    // Armour materials: durability factor, defence {boots, legs, chest, helmet, body}, enchantability, toughness, knockback resistance.
    private record Armor(int durability, int[] defense, int enchant, float toughness, float knockback, String repair) {}
    private static final Armor A_LEATHER = new Armor(5, new int[] {1, 2, 3, 1, 3}, 15, 0, 0, "leather"),
            A_COPPER = new Armor(11, new int[] {1, 3, 4, 2, 4}, 8, 0, 0, "copper_ingot"),
            A_CHAIN = new Armor(15, new int[] {1, 4, 5, 2, 4}, 12, 0, 0, "iron_ingot"),
            A_IRON = new Armor(15, new int[] {2, 5, 6, 2, 5}, 9, 0, 0, "iron_ingot"),
            A_GOLD = new Armor(7, new int[] {1, 3, 5, 2, 7}, 25, 0, 0, "gold_ingot"),
            A_DIAMOND = new Armor(33, new int[] {3, 6, 8, 3, 11}, 10, 2.0F, 0, "diamond"),
            A_TURTLE = new Armor(25, new int[] {2, 5, 6, 2, 5}, 9, 0, 0, "turtle_scute"),
            A_NETHERITE = new Armor(37, new int[] {3, 6, 8, 3, 19}, 15, 3.0F, 0.1F, "netherite_ingot"),
            A_ARMADILLO = new Armor(4, new int[] {3, 6, 8, 3, 11}, 10, 0, 0, "armadillo_scute");

    public static final Item AIR = plain("air");
    public static final Item ARMADILLO_SCUTE = plain("armadillo_scute");
    public static final Item ARROW = plain("arrow");
    public static final Item BONE = plain("bone");
    public static final Item BREEZE_ROD = plain("breeze_rod");
    public static final Item CHARCOAL = plain("charcoal");
    public static final Item COAL = plain("coal");
    public static final Item COBBLESTONE = plain("cobblestone");
    public static final Item COPPER_INGOT = plain("copper_ingot");
    public static final Item DIAMOND = plain("diamond");
    public static final Item FLINT = plain("flint");
    public static final Item GOLD_INGOT = plain("gold_ingot");
    public static final Item GOLD_NUGGET = plain("gold_nugget");
    public static final Item GUNPOWDER = plain("gunpowder");
    public static final Item IRON_INGOT = plain("iron_ingot");
    public static final Item IRON_NUGGET = plain("iron_nugget");
    public static final Item LEATHER = plain("leather");
    public static final Item MAGMA_CREAM = plain("magma_cream");
    public static final Item NETHERITE_INGOT = plain("netherite_ingot");
    public static final Item NETHERITE_SCRAP = plain("netherite_scrap");
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = plain("netherite_upgrade_smithing_template");
    public static final Item OAK_PLANKS = plain("oak_planks");
    public static final Item PHANTOM_MEMBRANE = plain("phantom_membrane");
    public static final Item PRISMARINE_SHARD = plain("prismarine_shard");
    public static final Item ROTTEN_FLESH = plain("rotten_flesh");
    public static final Item SLIME_BALL = plain("slime_ball");
    public static final Item SMITHING_TABLE = plain("smithing_table");
    public static final Item SPIDER_EYE = plain("spider_eye");
    public static final Item STRING = plain("string");
    public static final Item TURTLE_SCUTE = plain("turtle_scute");
    /**
     * Food, block and other special items are registered as a plain Item with empty properties. So
     * bread, carrots, potatoes and the golden apples carry no food component, and the block items
     * are not BlockItem, unlike the game.
     */
    public static final Item BEETROOT_SEEDS = plain("beetroot_seeds"), BREAD = plain("bread"), CARROT = plain("carrot"), DIAMOND_BLOCK = plain("diamond_block"),
            EMERALD = plain("emerald"), EMERALD_BLOCK = plain("emerald_block"), ENCHANTED_GOLDEN_APPLE = plain("enchanted_golden_apple"), GOLDEN_APPLE = plain("golden_apple"),
            GOLDEN_CARROT = plain("golden_carrot"), HEAVY_CORE = plain("heavy_core"), IRON_BLOCK = plain("iron_block"), LEAD = plain("lead"), MELON_SEEDS = plain("melon_seeds"),
            NAME_TAG = plain("name_tag"), OMINOUS_BOTTLE = plain("ominous_bottle"), POTATO = plain("potato"), PUMPKIN_SEEDS = plain("pumpkin_seeds"), REDSTONE = plain("redstone"),
            WHEAT = plain("wheat"), WIND_CHARGE = plain("wind_charge");
    /**
     * Bucket and honey bottle are a plain Item here, not the game's bucket and honey bottle item
     * classes, so they keep only their stack size.
     */
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16)),
            ENCHANTED_BOOK = register("enchanted_book", Item::new, new Item.Properties().stacksTo(1)),
            HONEY_BOTTLE = register("honey_bottle", Item::new, new Item.Properties().stacksTo(16)),
            MUSIC_DISC_13 = register("music_disc_13", Item::new, new Item.Properties().stacksTo(1));

    public static final Item WOODEN_SWORD = sword("wooden_sword", WOOD), STONE_SWORD = sword("stone_sword", STONE),
            COPPER_SWORD = sword("copper_sword", COPPER), IRON_SWORD = sword("iron_sword", IRON),
            GOLDEN_SWORD = sword("golden_sword", GOLD), DIAMOND_SWORD = sword("diamond_sword", DIAMOND_M),
            NETHERITE_SWORD = sword("netherite_sword", NETHERITE);
    public static final Item WOODEN_SHOVEL = digger("wooden_shovel", WOOD, 1.5F, -3.0F, "shovel"), STONE_SHOVEL = digger("stone_shovel", STONE, 1.5F, -3.0F, "shovel"),
            COPPER_SHOVEL = digger("copper_shovel", COPPER, 1.5F, -3.0F, "shovel"), IRON_SHOVEL = digger("iron_shovel", IRON, 1.5F, -3.0F, "shovel"),
            GOLDEN_SHOVEL = digger("golden_shovel", GOLD, 1.5F, -3.0F, "shovel"), DIAMOND_SHOVEL = digger("diamond_shovel", DIAMOND_M, 1.5F, -3.0F, "shovel"),
            NETHERITE_SHOVEL = digger("netherite_shovel", NETHERITE, 1.5F, -3.0F, "shovel");
    public static final Item WOODEN_PICKAXE = digger("wooden_pickaxe", WOOD, 1.0F, -2.8F, "pickaxe"), STONE_PICKAXE = digger("stone_pickaxe", STONE, 1.0F, -2.8F, "pickaxe"),
            COPPER_PICKAXE = digger("copper_pickaxe", COPPER, 1.0F, -2.8F, "pickaxe"), IRON_PICKAXE = digger("iron_pickaxe", IRON, 1.0F, -2.8F, "pickaxe"),
            GOLDEN_PICKAXE = digger("golden_pickaxe", GOLD, 1.0F, -2.8F, "pickaxe"), DIAMOND_PICKAXE = digger("diamond_pickaxe", DIAMOND_M, 1.0F, -2.8F, "pickaxe"),
            NETHERITE_PICKAXE = digger("netherite_pickaxe", NETHERITE, 1.0F, -2.8F, "pickaxe");
    public static final Item WOODEN_AXE = digger("wooden_axe", WOOD, 6.0F, -3.2F, "axe"), STONE_AXE = digger("stone_axe", STONE, 7.0F, -3.2F, "axe"),
            COPPER_AXE = digger("copper_axe", COPPER, 7.0F, -3.2F, "axe"), IRON_AXE = digger("iron_axe", IRON, 6.0F, -3.1F, "axe"),
            GOLDEN_AXE = digger("golden_axe", GOLD, 6.0F, -3.0F, "axe"), DIAMOND_AXE = digger("diamond_axe", DIAMOND_M, 5.0F, -3.0F, "axe"),
            NETHERITE_AXE = digger("netherite_axe", NETHERITE, 5.0F, -3.0F, "axe");
    public static final Item WOODEN_HOE = digger("wooden_hoe", WOOD, 0.0F, -3.0F, "hoe"), STONE_HOE = digger("stone_hoe", STONE, -1.0F, -2.0F, "hoe"),
            COPPER_HOE = digger("copper_hoe", COPPER, -1.0F, -2.0F, "hoe"), IRON_HOE = digger("iron_hoe", IRON, -2.0F, -1.0F, "hoe"),
            GOLDEN_HOE = digger("golden_hoe", GOLD, 0.0F, -3.0F, "hoe"), DIAMOND_HOE = digger("diamond_hoe", DIAMOND_M, -3.0F, 0.0F, "hoe"),
            NETHERITE_HOE = digger("netherite_hoe", NETHERITE, -4.0F, 0.0F, "hoe");
    public static final Item WOODEN_SPEAR = spear("wooden_spear", WOOD, 0.65F), STONE_SPEAR = spear("stone_spear", STONE, 0.75F),
            COPPER_SPEAR = spear("copper_spear", COPPER, 0.85F), IRON_SPEAR = spear("iron_spear", IRON, 0.95F),
            GOLDEN_SPEAR = spear("golden_spear", GOLD, 0.95F), DIAMOND_SPEAR = spear("diamond_spear", DIAMOND_M, 1.05F),
            NETHERITE_SPEAR = spear("netherite_spear", NETHERITE, 1.15F);

    /**
     * Armour pieces get durability, repair and attribute modifiers but no equippable component,
     * which the game's armour items carry.
     */
    public static final Item LEATHER_HELMET = armor("leather_helmet", A_LEATHER, 3), LEATHER_CHESTPLATE = armor("leather_chestplate", A_LEATHER, 2),
            LEATHER_LEGGINGS = armor("leather_leggings", A_LEATHER, 1), LEATHER_BOOTS = armor("leather_boots", A_LEATHER, 0);
    public static final Item COPPER_HELMET = armor("copper_helmet", A_COPPER, 3), COPPER_CHESTPLATE = armor("copper_chestplate", A_COPPER, 2),
            COPPER_LEGGINGS = armor("copper_leggings", A_COPPER, 1), COPPER_BOOTS = armor("copper_boots", A_COPPER, 0);
    public static final Item CHAINMAIL_HELMET = armor("chainmail_helmet", A_CHAIN, 3), CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", A_CHAIN, 2),
            CHAINMAIL_LEGGINGS = armor("chainmail_leggings", A_CHAIN, 1), CHAINMAIL_BOOTS = armor("chainmail_boots", A_CHAIN, 0);
    public static final Item IRON_HELMET = armor("iron_helmet", A_IRON, 3), IRON_CHESTPLATE = armor("iron_chestplate", A_IRON, 2),
            IRON_LEGGINGS = armor("iron_leggings", A_IRON, 1), IRON_BOOTS = armor("iron_boots", A_IRON, 0);
    public static final Item GOLDEN_HELMET = armor("golden_helmet", A_GOLD, 3), GOLDEN_CHESTPLATE = armor("golden_chestplate", A_GOLD, 2),
            GOLDEN_LEGGINGS = armor("golden_leggings", A_GOLD, 1), GOLDEN_BOOTS = armor("golden_boots", A_GOLD, 0);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", A_DIAMOND, 3), DIAMOND_CHESTPLATE = armor("diamond_chestplate", A_DIAMOND, 2),
            DIAMOND_LEGGINGS = armor("diamond_leggings", A_DIAMOND, 1), DIAMOND_BOOTS = armor("diamond_boots", A_DIAMOND, 0);
    public static final Item TURTLE_HELMET = armor("turtle_helmet", A_TURTLE, 3);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", A_NETHERITE, 3), NETHERITE_CHESTPLATE = armor("netherite_chestplate", A_NETHERITE, 2),
            NETHERITE_LEGGINGS = armor("netherite_leggings", A_NETHERITE, 1), NETHERITE_BOOTS = armor("netherite_boots", A_NETHERITE, 0);
    public static final Item LEATHER_HORSE_ARMOR = body("leather_horse_armor", A_LEATHER, false), COPPER_HORSE_ARMOR = body("copper_horse_armor", A_COPPER, false),
            IRON_HORSE_ARMOR = body("iron_horse_armor", A_IRON, false), GOLDEN_HORSE_ARMOR = body("golden_horse_armor", A_GOLD, false),
            DIAMOND_HORSE_ARMOR = body("diamond_horse_armor", A_DIAMOND, false), NETHERITE_HORSE_ARMOR = body("netherite_horse_armor", A_NETHERITE, false);
    public static final Item COPPER_NAUTILUS_ARMOR = body("copper_nautilus_armor", A_COPPER, false), IRON_NAUTILUS_ARMOR = body("iron_nautilus_armor", A_IRON, false),
            GOLDEN_NAUTILUS_ARMOR = body("golden_nautilus_armor", A_GOLD, false), DIAMOND_NAUTILUS_ARMOR = body("diamond_nautilus_armor", A_DIAMOND, false),
            NETHERITE_NAUTILUS_ARMOR = body("netherite_nautilus_armor", A_NETHERITE, false);
    public static final Item WOLF_ARMOR = body("wolf_armor", A_ARMADILLO, true);

    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384).enchantable(1));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465).enchantable(1));
    /**
     * Trident and mace are a plain Item here, not the game's trident and mace item classes, so
     * only their components and attributes carry over.
     */
    public static final Item TRIDENT = register("trident", Item::new, new Item.Properties().durability(250)
            .attributes(weaponAttributes(8.0F, -2.9F)).component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2, false))
            .component(DataComponents.WEAPON, new Weapon(1)).enchantable(1));
    public static final Item MACE = register("mace", Item::new, new Item.Properties().durability(500).component(DataComponents.REPAIRABLE, repairable("breeze_rod"))
            .attributes(weaponAttributes(5.0F, -3.4F)).component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2, false))
            .component(DataComponents.WEAPON, new Weapon(1)).enchantable(15));
    /**
     * BlocksAttacks here holds only the block delay and the disable-cooldown scale. The game's
     * component also carries damage reductions, item damage and block sounds.
     */
    public static final Item SHIELD = register("shield", Item::new, new Item.Properties().durability(336).component(DataComponents.REPAIRABLE, repairable(PLANKS))
            .component(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks(0.25F, 1.0F)));
    public static final Item ELYTRA = register("elytra", Item::new, new Item.Properties().durability(432).component(DataComponents.REPAIRABLE, repairable("phantom_membrane")).component(DataComponents.GLIDER, Unit.INSTANCE));

    static {
        for (String material : List.of("wooden", "stone", "copper", "iron", "golden", "diamond", "netherite")) {
            for (String kind : List.of("sword", "axe", "pickaxe", "shovel", "hoe", "spear")) {
                VANILLA_TAGS.computeIfAbsent(Identifier.withDefaultNamespace(kind + "s"), k -> new LinkedHashSet<>())
                        .add(Identifier.withDefaultNamespace(material + "_" + kind));
            }
        }
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    private static Repairable repairable(String ids) {
        Set<Identifier> items = new LinkedHashSet<>();
        for (String id : ids.split(",")) {
            items.add(Identifier.withDefaultNamespace(id));
        }
        return new Repairable(items);
    }

    private static Item plain(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static ItemAttributeModifiers weaponAttributes(float damage, float speed) {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND)
                .build();
    }

    private static TagKey<Block> blockTag(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
    }

    private static Predicate<BlockState> in(TagKey<Block> tag) {
        return state -> state.is(tag);
    }

    private static Item sword(String name, Mat m) {
        Tool tool = new Tool(List.of(
                new Tool.Rule(state -> state.is(Blocks.COBWEB), java.util.Optional.of(15.0F), java.util.Optional.of(true)),
                Tool.Rule.overrideSpeed(in(blockTag("sword_instantly_mines")), Float.MAX_VALUE),
                Tool.Rule.overrideSpeed(in(blockTag("sword_efficient")), 1.5F)), 1.0F, 2, false);
        return register(name, Item::new, new Item.Properties().durability(m.durability).enchantable(m.enchant).component(DataComponents.REPAIRABLE, repairable(m.repair))
                .component(DataComponents.TOOL, tool).attributes(weaponAttributes(3.0F + m.bonus, -2.4F)).component(DataComponents.WEAPON, new Weapon(1)));
    }

    private static Item digger(String name, Mat m, float damage, float speed, String kind) {
        Tool tool = new Tool(List.of(Tool.Rule.deniesDrops(in(blockTag("incorrect_for_" + m.incorrect + "_tool"))),
                Tool.Rule.minesAndDrops(in(blockTag("mineable/" + kind)), m.speed)), 1.0F, 1, true);
        return register(name, Item::new, new Item.Properties().durability(m.durability).enchantable(m.enchant).component(DataComponents.REPAIRABLE, repairable(m.repair))
                .component(DataComponents.TOOL, tool).attributes(weaponAttributes(damage + m.bonus, speed)).component(DataComponents.WEAPON, new Weapon(2)));
    }

    private static Item spear(String name, Mat m, float attackDuration) {
        return register(name, Item::new, new Item.Properties().durability(m.durability).enchantable(m.enchant).component(DataComponents.REPAIRABLE, repairable(m.repair))
                .attributes(weaponAttributes(m.bonus, (float) (1.0 / attackDuration - 4.0))).component(DataComponents.WEAPON, new Weapon(1)));
    }

    private static ItemAttributeModifiers armorAttributes(Armor a, int typeIndex) {
        String typeName = new String[] {"boots", "leggings", "chestplate", "helmet", "body"}[typeIndex];
        EquipmentSlot slot = new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.BODY}[typeIndex];
        Identifier id = Identifier.withDefaultNamespace("armor." + typeName);
        ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(id, a.defense[typeIndex], AttributeModifier.Operation.ADD_VALUE), slot)
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, a.toughness, AttributeModifier.Operation.ADD_VALUE), slot);
        if (a.knockback > 0.0F) {
            b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, a.knockback, AttributeModifier.Operation.ADD_VALUE), slot);
        }
        return b.build();
    }

    // typeIndex: 0 boots, 1 leggings, 2 chestplate, 3 helmet; durability factors 13, 15, 16, 11.
    private static Item armor(String name, Armor a, int typeIndex) {
        int factor = new int[] {13, 15, 16, 11}[typeIndex];
        return register(name, Item::new, new Item.Properties().durability(a.durability * factor).enchantable(a.enchant).component(DataComponents.REPAIRABLE, repairable(a.repair)).attributes(armorAttributes(a, typeIndex)));
    }

    /**
     * Body armour also gets no equippable component, unlike the game's horse, nautilus and wolf
     * armour.
     */
    private static Item body(String name, Armor a, boolean wolf) {
        Item.Properties p = new Item.Properties().stacksTo(1).attributes(armorAttributes(a, 4));
        return register(name, Item::new, wolf ? p.durability(a.durability * 16).component(DataComponents.REPAIRABLE, repairable(a.repair)) : p);
    }
}
