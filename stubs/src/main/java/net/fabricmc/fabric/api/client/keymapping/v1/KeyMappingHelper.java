// Stand-in for Fabric API's KeyMappingHelper, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.client.keymapping.v1;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MODDED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        for (KeyMapping existing : MODDED) {
            if (existing == keyMapping || existing.getName().equals(keyMapping.getName())) {
                throw new IllegalArgumentException("Attempted to register a key mapping twice: " + keyMapping.getName());
            }
        }
        MODDED.add(keyMapping);
        return keyMapping;
    }
}
