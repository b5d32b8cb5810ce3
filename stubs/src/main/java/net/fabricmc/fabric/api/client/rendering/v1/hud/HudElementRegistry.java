// Stand-in for Fabric API's HudElementRegistry, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.client.rendering.v1.hud;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private record Layer(Identifier id, HudElement element) {
    }

    private static final List<Layer> LAYERS = new ArrayList<>();

    static {
        for (Identifier id : VanillaHudElements.ORDER) {
            // Only the hotbar layer draws anything. The chat layer holds a null element, so it
            // serves only as a position for attachElementBefore. Fabric API lists many more
            // vanilla layers.
            LAYERS.add(new Layer(id, id.equals(VanillaHudElements.HOTBAR) ? (graphics, delta) -> Minecraft.getInstance().gui.extractItemHotbar(graphics, delta) : null));
        }
    }

    private HudElementRegistry() {
    }

    private static int indexOf(Identifier id) {
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).id().equals(id)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No HUD element with id " + id);
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        LAYERS.add(indexOf(beforeThis), new Layer(id, element));
    }

    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Layer layer : List.copyOf(LAYERS)) {
            if (layer.element() != null) {
                layer.element().extractRenderState(graphics, deltaTracker);
            }
        }
    }
}
