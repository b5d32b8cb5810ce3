/*
 * Names the parts an item's power breakdown can hold; declaration order sets the item debug output
 * order.
 */
package brasalor.power;

public enum PowerComponent {
    BASE_MATERIAL,
    QUALITY,
    ENCHANTMENTS,
    RUNES,
    ABILITIES,
    PERSISTENT_BONUSES,
    COMPATIBILITY
}
