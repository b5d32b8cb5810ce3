// Stand-in for Minecraft 26.1's InputConstants, so the mod can run here; not the real class.
package com.mojang.blaze3d.platform;
public class InputConstants {
    public static final int KEY_V = 86;

    public enum Type {
        KEYSYM;

        /**
         * Builds a new Key on every call, where Minecraft returns one cached Key per value.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
    }
}
