// Stand-in for Minecraft 26.1's ClickType, so the mod can run here; not the real enum.
package net.minecraft.world.inventory;

/**
 * Only PICKUP exists here; Minecraft defines more click types.
 */
public enum ClickType {
    PICKUP
}
