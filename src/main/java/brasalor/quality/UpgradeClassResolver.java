package brasalor.quality;

import brasalor.component.UpgradeClass;
import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;
import brasalor.power.ItemCategoryResolver;
import brasalor.power.ItemPowerProfile;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class UpgradeClassResolver {
    private UpgradeClassResolver() {}

    /**
     * toolScore rates a tool by the fastest mining speed its Tool component reports over these
     * states, so one sample block that matches a rule is enough to lift the score.
     */
    private static final BlockState[] REPRESENTATIVE_MINING_STATES = new BlockState[] {
        Blocks.STONE.defaultBlockState(),
        Blocks.IRON_ORE.defaultBlockState(),
        Blocks.DIAMOND_ORE.defaultBlockState(),
        Blocks.OBSIDIAN.defaultBlockState(),
        Blocks.OAK_LOG.defaultBlockState(),
        Blocks.DIRT.defaultBlockState(),
        Blocks.SAND.defaultBlockState(),
        Blocks.OAK_LEAVES.defaultBlockState(),
        Blocks.HAY_BLOCK.defaultBlockState(),
        Blocks.SCULK.defaultBlockState()
    };

    /**
     * An empty stack yields empty, and a configured override is returned untouched, with no stat
     * scoring at all.
     */
    public static Optional<UpgradeClass> resolve(ItemStack stack) {
        if (stack.isEmpty()) return Optional.empty();

        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Optional<UpgradeClass> configured = ProgressionConfigManager.upgradeClassOverride(itemId);
        if (configured.isPresent()) return configured;

        // Stays null, making the result empty, when none of the branches below produces a class.
        UpgradeClass best = null;
        ItemPowerProfile.Category category = ItemCategoryResolver.resolve(stack);

        // The mace gets a class III floor here, which later weapon or utility checks can only
        // raise.
        if (itemId.getNamespace().equals("minecraft") && itemId.getPath().equals("mace")) {
            best = UpgradeClass.CLASS_III;
        }

        best = higher(best, bodyArmorClass(stack));

        switch (category) {
            // These cases assign rather than raise, so for armor, shield and elytra categories the
            // mace floor and the body-armor class set above are replaced.
            case HELMET, CHEST, LEGS, BOOTS -> best = armorClass(stack, category);
            case SHIELD, ELYTRA -> best = utilityClass(stack);
            default -> {
            }
        }

        // The else-if makes axes use the hybrid score instead of the sword anchors, even when
        // their category is WEAPON.
        if (stack.is(ItemTags.AXES)) {
            best = higher(best, axeHybridClass(stack));
        } else if (category == ItemPowerProfile.Category.WEAPON) {
            best = higher(best, weaponClass(stack));
        }

        // Requires the TOOL component because toolScore is 0 without it, which would always fall
        // to class I.
        if (category == ItemPowerProfile.Category.TOOL && stack.has(DataComponents.TOOL)) {
            best = higher(best, toolClass(stack));
        }

        // Ranged weapons never end below class II; see rangedFallbackClass.
        if (stack.getItem() instanceof ProjectileWeaponItem) {
            best = higher(best, rangedFallbackClass(stack));
        }

        // Blocking or gliding components add a durability-based class whatever the category.
        if (stack.has(DataComponents.BLOCKS_ATTACKS) || stack.has(DataComponents.GLIDER)) {
            best = higher(best, utilityClass(stack));
        }

        return Optional.ofNullable(best);
    }

    /**
     * Damage starts from base 1.0 and speed from base 4.0, then item modifiers apply. An item
     * adding 5 damage and -2.4 speed gives damage 6, speed 1.6, factor 1, score 6; with speed 0.8
     * the ratio is 0.5, the factor about 0.707, the score about 4.24.
     */
    public static double weaponEquivalentDamage(ItemStack stack) {
        double totalDamage = Math.max(0.0D, rawAttributeValue(stack, EquipmentSlot.MAINHAND, Attributes.ATTACK_DAMAGE, 1.0D));
        double finalAttackSpeed = Math.max(0.25D, rawAttributeValue(stack, EquipmentSlot.MAINHAND, Attributes.ATTACK_SPEED, 4.0D));
        // The clamp keeps the speed factor between about 0.67 and 1.34, so speed can shift damage
        // by at most roughly a third.
        double speedFactor = Math.sqrt(clamp(finalAttackSpeed / 1.6D, 0.45D, 1.8D));
        return Math.max(0.0D, totalDamage * speedFactor);
    }

    /**
     * Returns 0 for items without a Tool component, which toolScore treats as "not a tool".
     */
    public static double representativeMiningSpeed(ItemStack stack) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return 0.0D;

        double bestSpeed = 0.0D;
        for (BlockState state : REPRESENTATIVE_MINING_STATES) {
            bestSpeed = Math.max(bestSpeed, tool.getMiningSpeed(state));
        }
        return Math.max(0.0D, bestSpeed);
    }

    public static double toolScore(ItemStack stack) {
        double bestSpeed = representativeMiningSpeed(stack);
        if (bestSpeed <= 0.0D) return 0.0D;

        // Durability scales the speed by sqrt(durability / 250), clamped to 0.5–1.5. Speed 8 with
        // durability 1000 gives sqrt(4) = 2, clamped to 1.5, score 12; durability 250 gives factor
        // 1, score 8. Unbreakable items (no MAX_DAMAGE) use factor 1.
        int rawDurability = rawMaxDamage(stack);
        double durabilityFactor;
        if (rawDurability > 0) {
            durabilityFactor = Math.sqrt(Math.max(1, rawDurability) / 250.0D);
            durabilityFactor = clamp(durabilityFactor, 0.50D, 1.50D);
        } else {
            durabilityFactor = 1.0D;
        }

        return Math.max(0.0D, bestSpeed * durabilityFactor);
    }

    /**
     * Weights armor 2.5 and toughness 2, plus sqrt(durability) / 12 as a small tie-break. Armor 6,
     * toughness 2, durability 144 gives 15 + 4 + 1 = 20.
     */
    public static double armorScore(ItemStack stack, ItemPowerProfile.Category category) {
        // Non-armor categories are read from the CHEST slot.
        EquipmentSlot slot = armorSlot(category);
        double armor = Math.max(0.0D, rawAttributeValue(stack, slot, Attributes.ARMOR, 0.0D));
        double toughness = Math.max(0.0D, rawAttributeValue(stack, slot, Attributes.ARMOR_TOUGHNESS, 0.0D));
        double durabilityTieBreak = rawMaxDamage(stack) <= 0 ? 0.0D : Math.sqrt(rawMaxDamage(stack)) / 12.0D;
        return Math.max(0.0D, armor * 2.5D + toughness * 2.0D + durabilityTieBreak);
    }

    /**
     * Wolf armor counts by id even if it carries no BODY-slot modifiers.
     */
    public static boolean isBodyArmor(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if ("minecraft".equals(id.getNamespace()) && "wolf_armor".equals(id.getPath())) return true;
        return bodyArmorScore(stack) > 0.0D;
    }

    /**
     * Reads only BODY-slot modifiers; knockback resistance is weighted 10 because its values are
     * small fractions.
     */
    public static double bodyArmorScore(ItemStack stack) {
        double armor = Math.max(0.0D, rawAttributeValue(stack, EquipmentSlot.BODY, Attributes.ARMOR, 0.0D));
        double toughness = Math.max(0.0D, rawAttributeValue(stack, EquipmentSlot.BODY, Attributes.ARMOR_TOUGHNESS, 0.0D));
        double knockbackResistance = Math.max(0.0D, rawAttributeValue(stack, EquipmentSlot.BODY, Attributes.KNOCKBACK_RESISTANCE, 0.0D));
        return Math.max(0.0D, armor * 2.5D + toughness * 2.0D + knockbackResistance * 10.0D);
    }

    /**
     * Config is read on every call; negative configured levels become 0.
     */
    public static int minimumRegionLevel(UpgradeClass upgradeClass) {
        ProgressionConfig.UpgradeSettings settings = ProgressionConfigManager.upgradeSettings();
        return switch (upgradeClass) {
            case CLASS_I -> Math.max(0, settings.class_1_min_region_level);
            case CLASS_II -> Math.max(0, settings.class_2_min_region_level);
            case CLASS_III -> Math.max(0, settings.class_3_min_region_level);
            case CLASS_IV -> Math.max(0, settings.class_4_min_region_level);
        };
    }

    /**
     * Fixed text only; it reads no thresholds, so it matches the sword anchors in weaponClass only
     * while those stay iron, diamond and netherite.
     */
    public static String weaponRangeDescription(UpgradeClass upgradeClass) {
        return switch (upgradeClass) {
            case CLASS_I -> "Weapons: below Iron-equivalent combat stats";
            case CLASS_II -> "Weapons: Iron-equivalent to below Diamond";
            case CLASS_III -> "Weapons: Diamond-equivalent to below Netherite";
            case CLASS_IV -> "Weapons: Netherite-equivalent or stronger";
        };
    }

    public static String toolRangeDescription(UpgradeClass upgradeClass) {
        return switch (upgradeClass) {
            case CLASS_I -> "Tools: below Iron-equivalent mining stats";
            case CLASS_II -> "Tools: Iron-equivalent to below Diamond";
            case CLASS_III -> "Tools: Diamond-equivalent to below Netherite";
            case CLASS_IV -> "Tools: Netherite-equivalent or stronger";
        };
    }

    public static String armorRangeDescription(UpgradeClass upgradeClass) {
        return switch (upgradeClass) {
            case CLASS_I -> "Armor: below Iron-equivalent stats for its slot";
            case CLASS_II -> "Armor: Iron-equivalent to below Diamond for its slot";
            case CLASS_III -> "Armor: Diamond-equivalent to below Netherite for its slot";
            case CLASS_IV -> "Armor: Netherite-equivalent or stronger for its slot";
        };
    }

    public static String rangedUtilityDescription(UpgradeClass upgradeClass) {
        return switch (upgradeClass) {
            case CLASS_I -> "Ranged/utility: very light or basic gear";
            case CLASS_II -> "Ranged/utility: Bow/Crossbow/Shield/Elytra-class gear";
            case CLASS_III -> "Ranged/utility: heavy/high-end vanilla or strong modded gear";
            case CLASS_IV -> "Ranged/utility: extreme modded gear";
        };
    }

    private static UpgradeClass bodyArmorClass(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if ("minecraft".equals(id.getNamespace()) && "wolf_armor".equals(id.getPath())) return UpgradeClass.CLASS_I;
        double score = bodyArmorScore(stack);
        if (score <= 0.0D) return null;
        return classFromVanillaAnchors(
            score,
            bodyArmorScore(new ItemStack(Items.IRON_HORSE_ARMOR)),
            bodyArmorScore(new ItemStack(Items.DIAMOND_HORSE_ARMOR)),
            bodyArmorScore(new ItemStack(Items.NETHERITE_HORSE_ARMOR))
        );
    }

    /**
     * Both the stack and the sword anchors are scored with weaponEquivalentDamage, so the anchors
     * follow whatever sword stats the game registers.
     */
    private static UpgradeClass weaponClass(ItemStack stack) {
        return classFromVanillaAnchors(
            weaponEquivalentDamage(stack),
            weaponEquivalentDamage(new ItemStack(Items.IRON_SWORD)),
            weaponEquivalentDamage(new ItemStack(Items.DIAMOND_SWORD)),
            weaponEquivalentDamage(new ItemStack(Items.NETHERITE_SWORD))
        );
    }

    /**
     * The anchor family (shovel, hoe or pickaxe) is chosen from the stack's own tags, so a shovel
     * is compared only with shovels.
     */
    private static UpgradeClass toolClass(ItemStack stack) {
        return classFromVanillaAnchors(
            toolScore(stack),
            toolScore(new ItemStack(vanillaToolAnchor(stack, UpgradeClass.CLASS_II))),
            toolScore(new ItemStack(vanillaToolAnchor(stack, UpgradeClass.CLASS_III))),
            toolScore(new ItemStack(vanillaToolAnchor(stack, UpgradeClass.CLASS_IV)))
        );
    }

    /**
     * Anchors are scored with the same max of weapon and tool score as the stack, keeping the
     * comparison like for like.
     */
    private static UpgradeClass axeHybridClass(ItemStack stack) {
        return classFromVanillaAnchors(
            axeHybridScore(stack),
            axeHybridScore(new ItemStack(Items.IRON_AXE)),
            axeHybridScore(new ItemStack(Items.DIAMOND_AXE)),
            axeHybridScore(new ItemStack(Items.NETHERITE_AXE))
        );
    }

    // Axes count as both weapon and tool; the stronger of the two scores decides.
    private static double axeHybridScore(ItemStack stack) {
        return Math.max(weaponEquivalentDamage(stack), toolScore(stack));
    }

    /**
     * The category picks both the slot to read and the anchor pieces, so a helmet is compared only
     * with helmets.
     */
    private static UpgradeClass armorClass(ItemStack stack, ItemPowerProfile.Category category) {
        return classFromVanillaAnchors(
            armorScore(stack, category),
            armorScore(new ItemStack(vanillaArmorAnchor(category, UpgradeClass.CLASS_II)), category),
            armorScore(new ItemStack(vanillaArmorAnchor(category, UpgradeClass.CLASS_III)), category),
            armorScore(new ItemStack(vanillaArmorAnchor(category, UpgradeClass.CLASS_IV)), category)
        );
    }

    /**
     * toolClass asks only for classes II–IV, so the stone default is not reached from there.
     * Anything that is neither shovel nor hoe, including axes, gets pickaxe anchors.
     */
    private static Item vanillaToolAnchor(ItemStack stack, UpgradeClass upgradeClass) {
        if (stack.is(ItemTags.SHOVELS)) {
            return switch (upgradeClass) {
                case CLASS_II -> Items.IRON_SHOVEL;
                case CLASS_III -> Items.DIAMOND_SHOVEL;
                case CLASS_IV -> Items.NETHERITE_SHOVEL;
                default -> Items.STONE_SHOVEL;
            };
        }
        if (stack.is(ItemTags.HOES)) {
            return switch (upgradeClass) {
                case CLASS_II -> Items.IRON_HOE;
                case CLASS_III -> Items.DIAMOND_HOE;
                case CLASS_IV -> Items.NETHERITE_HOE;
                default -> Items.STONE_HOE;
            };
        }
        return switch (upgradeClass) {
            case CLASS_II -> Items.IRON_PICKAXE;
            case CLASS_III -> Items.DIAMOND_PICKAXE;
            case CLASS_IV -> Items.NETHERITE_PICKAXE;
            default -> Items.STONE_PICKAXE;
        };
    }

    /**
     * The leather defaults and the iron chestplate fallback are not reached from armorClass, which
     * passes only armor categories and classes II–IV.
     */
    private static Item vanillaArmorAnchor(ItemPowerProfile.Category category, UpgradeClass upgradeClass) {
        return switch (category) {
            case HELMET -> switch (upgradeClass) {
                case CLASS_II -> Items.IRON_HELMET;
                case CLASS_III -> Items.DIAMOND_HELMET;
                case CLASS_IV -> Items.NETHERITE_HELMET;
                default -> Items.LEATHER_HELMET;
            };
            case CHEST -> switch (upgradeClass) {
                case CLASS_II -> Items.IRON_CHESTPLATE;
                case CLASS_III -> Items.DIAMOND_CHESTPLATE;
                case CLASS_IV -> Items.NETHERITE_CHESTPLATE;
                default -> Items.LEATHER_CHESTPLATE;
            };
            case LEGS -> switch (upgradeClass) {
                case CLASS_II -> Items.IRON_LEGGINGS;
                case CLASS_III -> Items.DIAMOND_LEGGINGS;
                case CLASS_IV -> Items.NETHERITE_LEGGINGS;
                default -> Items.LEATHER_LEGGINGS;
            };
            case BOOTS -> switch (upgradeClass) {
                case CLASS_II -> Items.IRON_BOOTS;
                case CLASS_III -> Items.DIAMOND_BOOTS;
                case CLASS_IV -> Items.NETHERITE_BOOTS;
                default -> Items.LEATHER_BOOTS;
            };
            default -> Items.IRON_CHESTPLATE;
        };
    }

    private static UpgradeClass utilityClass(ItemStack stack) {
        ProgressionConfig.UpgradeSettings settings = ProgressionConfigManager.upgradeSettings();
        int durability = rawMaxDamage(stack);
        return classFromThresholds(
            durability,
            Math.max(0, settings.utility_class_2_min_durability),
            Math.max(0, settings.utility_class_3_min_durability),
            Math.max(0, settings.utility_class_4_min_durability)
        );
    }

    /**
     * Durability can lift a ranged weapon above class II but never drop it below.
     */
    private static UpgradeClass rangedFallbackClass(ItemStack stack) {
        UpgradeClass byDurability = utilityClass(stack);
        return higher(UpgradeClass.CLASS_II, byDurability);
    }

    private static UpgradeClass classFromVanillaAnchors(double value, double ironEquivalent, double diamondEquivalent, double netheriteEquivalent) {
        return classFromThresholds(value, ironEquivalent, diamondEquivalent, netheriteEquivalent);
    }

    // Thresholds are made monotonic so a lower anchor never outranks a higher one.
    private static UpgradeClass classFromThresholds(double value, double class2Threshold, double class3Threshold, double class4Threshold) {
        // Raising the upper thresholds to at least the lower ones keeps the checks ordered.
        // Thresholds 10, 8, 12 become 10, 10, 12: a value of 9 gives I, 10 gives III, 12 gives IV,
        // and class II becomes unreachable.
        double effectiveClass3Threshold = Math.max(class2Threshold, class3Threshold);
        double effectiveClass4Threshold = Math.max(effectiveClass3Threshold, class4Threshold);
        if (value >= effectiveClass4Threshold) return UpgradeClass.CLASS_IV;
        if (value >= effectiveClass3Threshold) return UpgradeClass.CLASS_III;
        if (value >= class2Threshold) return UpgradeClass.CLASS_II;
        return UpgradeClass.CLASS_I;
    }

    /**
     * Either argument may be null; on equal class numbers the first argument is kept.
     */
    private static UpgradeClass higher(UpgradeClass a, UpgradeClass b) {
        if (a == null) return b;
        if (b == null) return a;
        return a.number() >= b.number() ? a : b;
    }

    private static EquipmentSlot armorSlot(ItemPowerProfile.Category category) {
        return switch (category) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHEST -> EquipmentSlot.CHEST;
            case LEGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
            default -> EquipmentSlot.CHEST;
        };
    }

    // Applies the item's own modifiers for the slot to the given base value, in attribute operation order.
    private static double rawAttributeValue(ItemStack stack, EquipmentSlot slot, Holder<Attribute> wanted, double baseValue) {
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        // One-element arrays let the lambda accumulate totals, since captured locals must be
        // effectively final.
        double[] add = new double[] {0.0D};
        double[] multiplyBase = new double[] {0.0D};
        double[] multiplyTotal = new double[] {1.0D};
        modifiers.forEach(slot, (attribute, modifier) -> {
            if (!attribute.equals(wanted)) return;
            switch (modifier.operation()) {
                case ADD_VALUE -> add[0] += modifier.amount();
                case ADD_MULTIPLIED_BASE -> multiplyBase[0] += modifier.amount();
                case ADD_MULTIPLIED_TOTAL -> multiplyTotal[0] *= 1.0D + modifier.amount();
                default -> {
                }
            }
        });
        // Additions go first, base multipliers are summed and applied once to that sum, and total
        // multipliers compound. Base 1, +5, base +0.2 and total +0.1 give 6, then 7.2, then 7.92.
        // Modifiers for other slots or attributes are skipped.
        double value = baseValue + add[0];
        value += value * multiplyBase[0];
        value *= multiplyTotal[0];
        return value;
    }

    /**
     * A missing or negative MAX_DAMAGE reads as 0, which callers treat as having no durability.
     */
    private static int rawMaxDamage(ItemStack stack) {
        return Math.max(0, stack.getOrDefault(DataComponents.MAX_DAMAGE, 0));
    }

    /**
     * Returns min whenever min exceeds max; every call here passes min below max.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
