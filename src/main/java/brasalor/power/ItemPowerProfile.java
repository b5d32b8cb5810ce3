/*
 * Holds an item's identifier text, its slot category and the base power it contributes before
 * quality, enchantments and runes.
 */
package brasalor.power;

public record ItemPowerProfile(
        String itemId,
        Category category,
        double baseContribution
) {
    public enum Category {
        WEAPON,
        HELMET,
        CHEST,
        LEGS,
        BOOTS,
        SHIELD,
        ELYTRA,
        TOOL,
        OTHER
    }
}
