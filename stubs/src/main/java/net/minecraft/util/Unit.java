// Stand-in for Minecraft 26.1's Unit, so the mod can run here; not the real enum.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
