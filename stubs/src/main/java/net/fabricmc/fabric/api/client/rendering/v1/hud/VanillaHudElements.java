// Stand-in for Fabric API's VanillaHudElements, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.client.rendering.v1.hud;
import java.util.List;
import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");
    /**
     * Only hotbar and chat exist here; Fabric API names many more vanilla elements.
     */
    static final List<Identifier> ORDER = List.of(HOTBAR, CHAT);

    private VanillaHudElements() {
    }
}
