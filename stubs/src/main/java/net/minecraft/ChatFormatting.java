// Stand-in for Minecraft 26.1's ChatFormatting, so the mod can run here; not the real enum.
package net.minecraft;

/**
 * Only nine of Minecraft's colour codes exist in this stub; the real enum has the rest as well as
 * styles.
 */
public enum ChatFormatting {
    DARK_GREEN('2'),
    DARK_AQUA('3'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    LIGHT_PURPLE('d');
    private final char code;
    ChatFormatting(char code) {
        this.code = code;
    }
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
