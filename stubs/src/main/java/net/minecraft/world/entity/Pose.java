// Stand-in for Minecraft 26.1's Pose, so the mod can run here; not the real enum.
package net.minecraft.world.entity;

/**
 * Minecraft defines many more poses.
 */
public enum Pose { STANDING }
