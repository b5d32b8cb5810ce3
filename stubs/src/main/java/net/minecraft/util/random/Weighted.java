// Stand-in for Minecraft 26.1's Weighted, so the mod can run here; not the real record.
package net.minecraft.util.random;

public record Weighted<T>(T value, int weight) {
    public Weighted {
        if (weight < 0) throw new IllegalArgumentException("Weight should be >= 0");
    }
}
