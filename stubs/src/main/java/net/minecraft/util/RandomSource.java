// Stand-in for Minecraft 26.1's RandomSource, so the mod can run here; not the real interface.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom(new Random());
    }
    static RandomSource create(long seed) {
        return new JavaRandom(new Random(seed));
    }
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    void setSeed(long seed);
    record JavaRandom(Random random) implements RandomSource {
        public int nextInt(int bound) { return random.nextInt(bound); }
        public long nextLong() { return random.nextLong(); }
        public boolean nextBoolean() { return random.nextBoolean(); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
        public void setSeed(long seed) { random.setSeed(seed); }
    }
}
