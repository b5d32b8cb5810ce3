// Stand-in for Minecraft 26.1's NativeImage, so the mod can run here; not the real class.
package com.mojang.blaze3d.platform;
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * The useCalloc flag is ignored and pixels always start zeroed, while the real image given
     * false leaves its native memory uncleared.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    private void checkAllocated() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
    }

    public void setPixel(int x, int y, int color) {
        checkAllocated();
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IllegalArgumentException("(%s, %s) outside of image bounds (%s, %s)".formatted(x, y, width, height));
        }
        pixels[x + y * width] = color;
    }

    public void fillRect(int x, int y, int width, int height, int color) {
        for (int row = y; row < y + height; row++) {
            for (int col = x; col < x + width; col++) {
                setPixel(col, row, color);
            }
        }
    }

    @Override
    public void close() {
        pixels = null;
    }
}
