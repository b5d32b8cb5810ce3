/*
 * Declares a class with no members whose private constructor prevents instances.
 */
package brasalor.mob;

public final class MobGeneratedEquipmentNotes {
    private MobGeneratedEquipmentNotes() {}
}
