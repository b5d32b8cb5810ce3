/*
 * Lists the vanilla items offered for generated gear, with one item per material tier for each
 * armor slot and for swords and axes. Every list runs from the EARLY tier through COPPER, IRON and
 * DIAMOND to NETHERITE, so a caller can walk it in order and stop at whatever ceiling applies.
 * Each call builds a new immutable list.
 */
package brasalor.mob;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class VanillaGeneratedGearCatalog {

    /**
     * Pairs an item with the material ceiling it belongs to.
     */
    public record TieredItem(GeneratedGearBands.MaterialCeiling tier, Item item) {
    }

    private VanillaGeneratedGearCatalog() {
    }


    /**
     * Armor choices for one slot, with leather filling the EARLY tier.
     */
    public static List<TieredItem> armor(EquipmentSlot slot) {
        return switch (slot) {
            // Each armor slot's list has five entries in the same tier order, so positions line up
            // across slots.
            case HEAD -> List.of(
                    new TieredItem(GeneratedGearBands.MaterialCeiling.EARLY, Items.LEATHER_HELMET),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.COPPER, Items.COPPER_HELMET),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.IRON, Items.IRON_HELMET),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.DIAMOND, Items.DIAMOND_HELMET),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.NETHERITE, Items.NETHERITE_HELMET)
            );
            case CHEST -> List.of(
                    new TieredItem(GeneratedGearBands.MaterialCeiling.EARLY, Items.LEATHER_CHESTPLATE),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.COPPER, Items.COPPER_CHESTPLATE),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.IRON, Items.IRON_CHESTPLATE),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.DIAMOND, Items.DIAMOND_CHESTPLATE),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.NETHERITE, Items.NETHERITE_CHESTPLATE)
            );
            case LEGS -> List.of(
                    new TieredItem(GeneratedGearBands.MaterialCeiling.EARLY, Items.LEATHER_LEGGINGS),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.COPPER, Items.COPPER_LEGGINGS),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.IRON, Items.IRON_LEGGINGS),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.DIAMOND, Items.DIAMOND_LEGGINGS),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.NETHERITE, Items.NETHERITE_LEGGINGS)
            );
            case FEET -> List.of(
                    new TieredItem(GeneratedGearBands.MaterialCeiling.EARLY, Items.LEATHER_BOOTS),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.COPPER, Items.COPPER_BOOTS),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.IRON, Items.IRON_BOOTS),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.DIAMOND, Items.DIAMOND_BOOTS),
                    new TieredItem(GeneratedGearBands.MaterialCeiling.NETHERITE, Items.NETHERITE_BOOTS)
            );
            // Any other slot, such as a hand slot, gets an empty list, so there are no armor
            // choices for it.
            default -> List.of();
        };
    }


    /**
     * Sword choices in tier order, with stone for the EARLY tier.
     */
    public static List<TieredItem> sword() {
        return List.of(
                new TieredItem(GeneratedGearBands.MaterialCeiling.EARLY, Items.STONE_SWORD),
                new TieredItem(GeneratedGearBands.MaterialCeiling.COPPER, Items.COPPER_SWORD),
                new TieredItem(GeneratedGearBands.MaterialCeiling.IRON, Items.IRON_SWORD),
                new TieredItem(GeneratedGearBands.MaterialCeiling.DIAMOND, Items.DIAMOND_SWORD),
                new TieredItem(GeneratedGearBands.MaterialCeiling.NETHERITE, Items.NETHERITE_SWORD)
        );
    }

    /**
     * Axe choices that match the sword list tier for tier, again with stone at EARLY.
     */
    public static List<TieredItem> axe() {
        return List.of(
                new TieredItem(GeneratedGearBands.MaterialCeiling.EARLY, Items.STONE_AXE),
                new TieredItem(GeneratedGearBands.MaterialCeiling.COPPER, Items.COPPER_AXE),
                new TieredItem(GeneratedGearBands.MaterialCeiling.IRON, Items.IRON_AXE),
                new TieredItem(GeneratedGearBands.MaterialCeiling.DIAMOND, Items.DIAMOND_AXE),
                new TieredItem(GeneratedGearBands.MaterialCeiling.NETHERITE, Items.NETHERITE_AXE)
        );
    }

}
