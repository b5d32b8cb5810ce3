// Stand-in for Minecraft 26.1's Font, so the mod can run here; not the real class.
package net.minecraft.client.gui;
import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /**
     * Every code point counts 6 wide here, whereas Minecraft measures each glyph of the font.
     */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
