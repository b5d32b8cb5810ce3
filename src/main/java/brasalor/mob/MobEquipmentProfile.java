/*
 * Describes whether a mob type gets armor and how its weapon is chosen.
 */
package brasalor.mob;

public record MobEquipmentProfile(boolean armor, WeaponMode weaponMode) {
    public enum WeaponMode {
        NONE,
        PRESERVE_EXISTING,
        SWORD,
        AXE,
        SWORD_OR_AXE
    }
}
