// Stand-in for Minecraft 26.1's InteractionHand, so the mod can run here; not the real enum.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
