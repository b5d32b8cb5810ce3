// Stand-in for Minecraft 26.1's TextureManager, so the mod can run here; not the real class.
package net.minecraft.client.renderer.texture;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    public void register(Identifier location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void release(Identifier location) {
        AbstractTexture old = byPath.remove(location);
        if (old != null) {
            old.close();
        }
    }
}
