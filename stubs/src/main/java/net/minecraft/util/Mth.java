// Stand-in for Minecraft 26.1's Mth, so the mod can run here; not the real class.
package net.minecraft.util;

public class Mth {
    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
