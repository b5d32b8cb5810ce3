// Stand-in for Minecraft 26.1's Difficulty, so the mod can run here; not the real enum.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;
    public int getId() { return ordinal(); }
}
