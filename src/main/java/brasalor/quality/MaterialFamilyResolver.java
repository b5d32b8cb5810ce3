/*
 * Maps an item stack to a material family: an identifier plus the item or item tag that counts as
 * a matching addition for it. resolve tries four sources in order: a configured family, an
 * apex-item setting, the built-in vanilla table filled by initialize, and a family inferred from a
 * modded item's path and the items in its namespace. coherentAddition builds on resolve to test
 * whether a second stack matches the base item's family. initialize must run before vanilla items
 * can resolve, since the table starts empty.
 */
package brasalor.quality;

import brasalor.BrasaLor;
import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.power.ItemPowerProfile;
import brasalor.power.StandardItemProfileInference;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Resolves explicit and conventional material identity: configured families,
 * apex items, built-in vanilla mappings and inferred modded families.
 */
public final class MaterialFamilyResolver {
    /**
     * Maps each vanilla item to its family and is written only by initialize; several families
     * share an addition item, such as iron ingots for iron, crossbow and shield, yet keep distinct
     * ids.
     */
    private static final Map<Item, MaterialFamily> VANILLA = new HashMap<>();

    private MaterialFamilyResolver() {
    }

    public static void initialize() {
        // Wooden tools accept any item in the planks tag rather than one item, so this is the only
        // family registered by tag.
        registerTagFamily("wooden", ItemTags.PLANKS,
                Items.WOODEN_SWORD, Items.WOODEN_AXE, Items.WOODEN_PICKAXE, Items.WOODEN_SHOVEL,
                Items.WOODEN_HOE, Items.WOODEN_SPEAR);

        registerItemFamily("stone", Items.COBBLESTONE,
                Items.STONE_SWORD, Items.STONE_AXE, Items.STONE_PICKAXE, Items.STONE_SHOVEL,
                Items.STONE_HOE, Items.STONE_SPEAR);

        registerItemFamily("copper", Items.COPPER_INGOT,
                Items.COPPER_SWORD, Items.COPPER_AXE, Items.COPPER_PICKAXE, Items.COPPER_SHOVEL,
                Items.COPPER_HOE, Items.COPPER_HELMET, Items.COPPER_CHESTPLATE, Items.COPPER_LEGGINGS,
                Items.COPPER_BOOTS, Items.COPPER_SPEAR, Items.COPPER_HORSE_ARMOR,
                Items.COPPER_NAUTILUS_ARMOR);

        registerItemFamily("golden", Items.GOLD_INGOT,
                Items.GOLDEN_SWORD, Items.GOLDEN_AXE, Items.GOLDEN_PICKAXE, Items.GOLDEN_SHOVEL,
                Items.GOLDEN_HOE, Items.GOLDEN_HELMET, Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS,
                Items.GOLDEN_BOOTS, Items.GOLDEN_SPEAR, Items.GOLDEN_HORSE_ARMOR,
                Items.GOLDEN_NAUTILUS_ARMOR);

        registerItemFamily("iron", Items.IRON_INGOT,
                Items.IRON_SWORD, Items.IRON_AXE, Items.IRON_PICKAXE, Items.IRON_SHOVEL,
                Items.IRON_HOE, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS,
                Items.IRON_BOOTS, Items.IRON_SPEAR, Items.IRON_HORSE_ARMOR,
                Items.IRON_NAUTILUS_ARMOR);

        registerItemFamily("diamond", Items.DIAMOND,
                Items.DIAMOND_SWORD, Items.DIAMOND_AXE, Items.DIAMOND_PICKAXE, Items.DIAMOND_SHOVEL,
                Items.DIAMOND_HOE, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE,
                Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS, Items.DIAMOND_SPEAR,
                Items.DIAMOND_HORSE_ARMOR, Items.DIAMOND_NAUTILUS_ARMOR);

        registerItemFamily("netherite", Items.NETHERITE_SCRAP,
                Items.NETHERITE_SWORD, Items.NETHERITE_AXE, Items.NETHERITE_PICKAXE,
                Items.NETHERITE_SHOVEL, Items.NETHERITE_HOE, Items.NETHERITE_HELMET,
                Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS,
                Items.NETHERITE_SPEAR, Items.NETHERITE_HORSE_ARMOR,
                Items.NETHERITE_NAUTILUS_ARMOR);

        registerItemFamily("leather", Items.LEATHER,
                Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS,
                Items.LEATHER_BOOTS, Items.LEATHER_HORSE_ARMOR);
        registerItemFamily("chainmail", Items.IRON_NUGGET,
                Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.CHAINMAIL_LEGGINGS,
                Items.CHAINMAIL_BOOTS);
        registerItemFamily("turtle", Items.TURTLE_SCUTE, Items.TURTLE_HELMET);
        registerItemFamily("armadillo", Items.ARMADILLO_SCUTE, Items.WOLF_ARMOR);

        registerItemFamily("bow", Items.STRING, Items.BOW);
        registerItemFamily("crossbow", Items.IRON_INGOT, Items.CROSSBOW);
        registerItemFamily("trident", Items.PRISMARINE_SHARD, Items.TRIDENT);
        registerItemFamily("mace", Items.BREEZE_ROD, Items.MACE);
        registerItemFamily("shield", Items.IRON_INGOT, Items.SHIELD);
        registerItemFamily("elytra", Items.PHANTOM_MEMBRANE, Items.ELYTRA);

        BrasaLor.LOGGER.info("Registered vanilla material-family mappings.");
    }

    /**
     * Every built-in family id lives in the better-progression namespace, which MiningGateService
     * checks to recognise vanilla material tiers.
     */
    private static Identifier familyId(String id) {
        return Identifier.fromNamespaceAndPath("better-progression", id);
    }

    /**
     * All listed items share the one MaterialFamily instance, and a later registration for the
     * same item would overwrite an earlier one.
     */
    private static void registerItemFamily(String id, Item addition, Item... items) {
        MaterialFamily family = MaterialFamily.item(familyId(id), BuiltInRegistries.ITEM.getKey(addition));
        for (Item item : items) {
            VANILLA.put(item, family);
        }
    }

    private static void registerTagFamily(String id, TagKey<Item> additionTag, Item... items) {
        MaterialFamily family = MaterialFamily.tag(familyId(id), additionTag);
        for (Item item : items) {
            VANILLA.put(item, family);
        }
    }

    /**
     * A source that yields null falls through to the next, so a malformed configured entry does
     * not block the vanilla or inferred family; empty stacks resolve to nothing.
     */
    public static Optional<MaterialFamily> resolve(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }

        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ProgressionConfig.MaterialFamilySettings configured =
                ProgressionConfigManager.materialFamily(itemId).orElse(null);
        if (configured != null) {
            MaterialFamily family = fromConfigured(configured);
            if (family != null) {
                return Optional.of(family);
            }
        }

        ProgressionConfig.ApexItemSettings apex =
                ProgressionConfigManager.apexItem(itemId).orElse(null);
        if (apex != null) {
            MaterialFamily family = fromApexConfigured(itemId, apex);
            if (family != null) {
                return Optional.of(family);
            }
        }

        // Keyed by Item, so components on the stack play no part in the vanilla lookup.
        MaterialFamily vanilla = VANILLA.get(stack.getItem());
        if (vanilla != null) {
            return Optional.of(vanilla);
        }

        return inferConventionalModdedFamily(stack, itemId);
    }

    /**
     * False when the base has no family or the addition is empty; a fixed addition item is
     * compared by registry id and, when present, takes precedence over any tag.
     */
    public static boolean coherentAddition(ItemStack base, ItemStack addition) {
        MaterialFamily family = resolve(base).orElse(null);
        if (family == null || addition.isEmpty()) {
            return false;
        }
        if (family.coherentAdditionItem().isPresent()) {
            return BuiltInRegistries.ITEM.getKey(addition.getItem())
                    .equals(family.coherentAdditionItem().get());
        }
        // Tag families test membership through ItemStack.is, and a family with neither field set
        // yields false.
        return family.coherentAdditionTag().map(addition::is).orElse(false);
    }

    private static MaterialFamily fromConfigured(ProgressionConfig.MaterialFamilySettings configured) {
                Identifier familyId = parseIdentifier(configured.family);
        if (familyId == null) {
            return null;
        }
        // A null or blank addition becomes an empty string, which parseIdentifier rejects, so the
        // configured entry is dropped rather than producing a family with no addition.
        String addition = configured.coherent_addition == null ? "" : configured.coherent_addition.trim();
        // A leading '#' marks an item tag, such as "#minecraft:planks", and the rest must still be
        // a full namespace:path id.
        if (addition.startsWith("#")) {
                        Identifier tagId = parseIdentifier(addition.substring(1));
            if (tagId == null) {
                return null;
            }
            return MaterialFamily.tag(familyId, TagKey.create(Registries.ITEM, tagId));
        }
        Identifier itemId = parseIdentifier(addition);
        if (itemId == null) {
            return null;
        }
        return MaterialFamily.item(familyId, itemId);
    }

    private static MaterialFamily fromApexConfigured(Identifier itemId,
                                                     ProgressionConfig.ApexItemSettings configured) {
        String addition = configured.quality_addition == null ? "" : configured.quality_addition.trim();
        // Unlike configured families, an apex item without a quality addition yields no family at
        // all, leaving resolve to the vanilla table.
        if (addition.isEmpty()) {
            return null;
        }
        Identifier familyId = parseIdentifier(configured.quality_family);
        // Without a valid quality_family the id is derived from the item, so examplemod:star_blade
        // becomes examplemod:apex/star_blade.
        if (familyId == null) {
            familyId = Identifier.fromNamespaceAndPath(itemId.getNamespace(),
                    "apex/" + itemId.getPath());
        }
        if (addition.startsWith("#")) {
            Identifier tagId = parseIdentifier(addition.substring(1));
            if (tagId == null) {
                return null;
            }
            return MaterialFamily.tag(familyId, TagKey.create(Registries.ITEM, tagId));
        }
        Identifier additionId = parseIdentifier(addition);
        if (additionId == null) {
            return null;
        }
        return MaterialFamily.item(familyId, additionId);
    }

    private static Optional<MaterialFamily> inferConventionalModdedFamily(ItemStack stack,
                                                                   Identifier itemId) {
        // Vanilla items are covered by the table, so an unmapped minecraft item gets no inferred
        // family.
        if ("minecraft".equals(itemId.getNamespace())) {
            return Optional.empty();
        }
        ItemPowerProfile.Category category = StandardItemProfileInference.inferCategory(stack);
        // Only items inferred as a non-OTHER category, or body armor, are treated as gear that can
        // have a material family.
        if (category == ItemPowerProfile.Category.OTHER && !UpgradeClassResolver.isBodyArmor(stack)) {
            return Optional.empty();
        }

        String stem = materialStem(itemId.getPath());
        if (stem == null || stem.isBlank()) {
            return Optional.empty();
        }

        // Earlier candidates win; only items in the same namespace are considered.
        String[] candidates = {
                stem + "_ingot",
                stem + "_scrap",
                stem + "_gem",
                stem + "_crystal",
                stem + "_shard",
                stem
        };
        Item best = null;
        // A lower index means a better candidate; MAX_VALUE lets the first match of any kind be
        // taken.
        int bestPriority = Integer.MAX_VALUE;
        // Walks the whole item registry on each call, so the result depends on every item
        // registered in the tool's namespace.
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier candidateId = BuiltInRegistries.ITEM.getKey(item);
            if (!candidateId.getNamespace().equals(itemId.getNamespace())) {
                continue;
            }
            // Bounding i by bestPriority lets only a strictly better candidate replace the current
            // one. For stem "tin", a tin_gem found first sets priority 2. A later tin_ingot at
            // index 0 replaces it, while a later plain tin item cannot.
            for (int i = 0; i < candidates.length && i < bestPriority; i++) {
                if (candidateId.getPath().equals(candidates[i])) {
                    best = item;
                    bestPriority = i;
                    break;
                }
            }
        }
        // No matching material item means no family, and an item is never its own addition.
        if (best == null || best == stack.getItem()) {
            return Optional.empty();
        }
        // For examplemod:tin_pickaxe with examplemod:tin_ingot registered, the family is
        // examplemod:inferred/tin with tin_ingot as its addition.
        return Optional.of(MaterialFamily.item(
                Identifier.fromNamespaceAndPath(itemId.getNamespace(), "inferred/" + stem),
                BuiltInRegistries.ITEM.getKey(best)));
    }

    private static String materialStem(String path) {
        // Order matters where one suffix ends another: _pickaxe precedes _axe and _crossbow
        // precedes _bow, so tin_pickaxe yields tin, not tin_pick.
        String[] suffixes = {
                "_chestplate", "_pickaxe", "_crossbow", "_leggings", "_helmet",
                "_shovel", "_nautilus_armor", "_horse_armor", "_wolf_armor", "_trident", "_shield",
                "_spear", "_sword", "_boots", "_mace", "_axe", "_hoe", "_bow"
        };
        for (String suffix : suffixes) {
            // The length check keeps a bare suffix such as "_sword" from producing an empty stem;
            // the first matching suffix wins, and a path with none returns null.
            if (path.endsWith(suffix) && path.length() > suffix.length()) {
                return path.substring(0, path.length() - suffix.length());
            }
        }
        return null;
    }

        /**
         * Accepts only an explicit namespace:path form: "iron_ingot" with no colon, ":x" and "x:"
         * all give null instead of a default namespace. Only the first colon splits, so any
         * further colons go into the path.
         */
        public static Identifier parseIdentifier(String value) {
        if (value == null) {
            return null;
        }
        String normalized = value.trim();
        int split = normalized.indexOf(':');
        if (split <= 0 || split >= normalized.length() - 1) {
            return null;
        }
        // A RuntimeException from building the identifier, such as one for characters the
        // identifier format rejects, becomes null like any other unparsable value.
        try {
            return Identifier.fromNamespaceAndPath(
                    normalized.substring(0, split),
                    normalized.substring(split + 1));
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
