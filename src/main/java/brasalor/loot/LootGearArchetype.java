/*
 * Gear kinds used to pick the per-slot loot budget for scaled items.
 */
package brasalor.loot;

public enum LootGearArchetype {
    SWORD,
    AXE,
    PICKAXE,
    SHOVEL,
    HOE,
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS,
    BOW,
    CROSSBOW,
    TRIDENT,
    MACE,
    SHIELD,
    ELYTRA
}
