/*
 * Holds a species' baseline level and the loadout power it starts with.
 */
package brasalor.mob;

public record SpeciesBaselineProfile(int baselineLevel, double baselineLoadoutPower) {
}
