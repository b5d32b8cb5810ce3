// Stand-in for Minecraft 26.1's BlocksAttacks, so the mod can run here; not the real record.
package net.minecraft.world.item.component;

/**
 * Keeps only two of the real record's fields.
 */
public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale) {
}
