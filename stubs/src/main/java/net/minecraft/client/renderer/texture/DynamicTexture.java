// Stand-in for Minecraft 26.1's DynamicTexture, so the mod can run here; not the real class.
package net.minecraft.client.renderer.texture;
import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.pixels = pixels;
    }

    /**
     * Empty here, while Minecraft copies the pixels to the GPU.
     */
    public void upload() {
    }

    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
