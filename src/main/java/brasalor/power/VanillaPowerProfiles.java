/*
 * Holds a fixed table of power profiles for vanilla weapons, armor pieces, the shield and the
 * elytra. The table is keyed by full namespaced item id and filled once in the constructor. Within
 * every armor material, the chestplate outranks the leggings, which outrank the helmet, which
 * outranks the boots.
 */
package brasalor.power;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class VanillaPowerProfiles {
    /**
     * A later add for the same id replaces the earlier entry, since put overwrites.
     */
    private final Map<String, ItemPowerProfile> profiles = new HashMap<>();

    public VanillaPowerProfiles() {
        weapon("minecraft:wooden_sword", 5.0D);
        weapon("minecraft:golden_sword", 5.0D);
        weapon("minecraft:stone_sword", 7.0D);
        weapon("minecraft:copper_sword", 8.0D);
        weapon("minecraft:iron_sword", 12.0D);
        weapon("minecraft:diamond_sword", 20.0D);
        weapon("minecraft:netherite_sword", 24.0D);

        weapon("minecraft:wooden_axe", 5.0D);
        weapon("minecraft:golden_axe", 6.0D);
        weapon("minecraft:stone_axe", 8.0D);
        weapon("minecraft:copper_axe", 9.0D);
        weapon("minecraft:iron_axe", 13.0D);
        weapon("minecraft:diamond_axe", 19.0D);
        weapon("minecraft:netherite_axe", 23.0D);

        weapon("minecraft:bow", 12.0D);
        weapon("minecraft:crossbow", 14.0D);
        weapon("minecraft:trident", 18.0D);
        weapon("minecraft:mace", 22.0D);

        // Arguments run helmet, chest, legs, boots. For example, leather yields
        // minecraft:leather_helmet at 2 and minecraft:leather_boots at 1.
        armorSet("leather", 2.0D, 5.0D, 4.0D, 1.0D);
        armorSet("copper", 3.0D, 7.0D, 5.0D, 2.0D);
        armorSet("golden", 3.0D, 6.0D, 5.0D, 2.0D);
        armorSet("chainmail", 4.0D, 8.0D, 6.0D, 3.0D);
        armorSet("iron", 7.0D, 15.0D, 12.0D, 6.0D);
        armorSet("diamond", 12.0D, 26.0D, 22.0D, 10.0D);
        armorSet("netherite", 15.0D, 33.0D, 28.0D, 14.0D);

        // The shield and elytra carry zero contribution. They are listed so their lookups still
        // resolve to a category.
        add("minecraft:shield", ItemPowerProfile.Category.SHIELD, 0.0D);
        add("minecraft:elytra", ItemPowerProfile.Category.ELYTRA, 0.0D);
    }

    private void weapon(String id, double contribution) {
        add(id, ItemPowerProfile.Category.WEAPON, contribution);
    }

    /**
     * Builds the four ids from the material and the vanilla suffixes. For example, iron with chest
     * 15 registers minecraft:iron_chestplate at 15.
     */
    private void armorSet(String material, double helmet, double chest, double legs, double boots) {
        add("minecraft:" + material + "_helmet", ItemPowerProfile.Category.HELMET, helmet);
        add("minecraft:" + material + "_chestplate", ItemPowerProfile.Category.CHEST, chest);
        add("minecraft:" + material + "_leggings", ItemPowerProfile.Category.LEGS, legs);
        add("minecraft:" + material + "_boots", ItemPowerProfile.Category.BOOTS, boots);
    }

    private void add(String id, ItemPowerProfile.Category category, double contribution) {
        profiles.put(id, new ItemPowerProfile(id, category, contribution));
    }

    /**
     * Returns empty for any id not in the table. The match is exact, so an id without the
     * minecraft: namespace misses.
     */
    public Optional<ItemPowerProfile> get(String itemId) {
        return Optional.ofNullable(profiles.get(itemId));
    }
}
