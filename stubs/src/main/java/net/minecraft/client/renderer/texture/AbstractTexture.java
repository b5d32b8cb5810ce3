// Stand-in for Minecraft 26.1's AbstractTexture, so the mod can run here; not the real class.
package net.minecraft.client.renderer.texture;
public abstract class AbstractTexture implements AutoCloseable {
    /**
     * Closing frees nothing here, while Minecraft releases the GPU texture.
     */
    @Override
    public void close() {
    }
}
