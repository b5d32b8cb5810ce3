// Stand-in for Minecraft 26.1's MobCategory, so the mod can run here; not the real enum.
package net.minecraft.world.entity;

/**
 * Minecraft has more categories.
 */
public enum MobCategory { MONSTER, CREATURE, AMBIENT, UNDERGROUND_WATER_CREATURE, MISC }
