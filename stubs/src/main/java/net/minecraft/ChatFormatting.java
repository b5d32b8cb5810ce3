// Stand-in for Minecraft 26.1's ChatFormatting, so the mod can run here; not the real enum.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN('2', 0x00AA00),
    DARK_AQUA('3', 0x00AAAA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF);
    private final char code;
    private final Integer color;
    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }
    public Integer getColor() {
        return color;
    }
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
