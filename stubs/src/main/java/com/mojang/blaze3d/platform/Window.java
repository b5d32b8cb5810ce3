// Stand-in for Minecraft 26.1's Window, so the mod can run here; not the real class.
package com.mojang.blaze3d.platform;
public class Window {
    private int width;
    private int height;

    public Window(int width, int height) {
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int calculateScale(int guiScale, boolean enforceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        return enforceUnicode && scale % 2 != 0 ? scale + 1 : scale;
    }

    /**
     * Uses the automatic scale on each call, while the real Window returns a width stored when its
     * GUI scale is set.
     */
    public int getGuiScaledWidth() {
        int scale = calculateScale(0, false);
        return (width + scale - 1) / scale;
    }

    public int getGuiScaledHeight() {
        int scale = calculateScale(0, false);
        return (height + scale - 1) / scale;
    }
}
