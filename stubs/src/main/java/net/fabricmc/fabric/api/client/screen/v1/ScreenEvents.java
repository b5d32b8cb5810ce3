// Stand-in for Fabric API's ScreenEvents, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.client.screen.v1;
import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class,
            listeners -> (client, screen, width, height) -> {
                for (AfterInit listener : listeners) {
                    listener.afterInit(client, screen, width, height);
                }
            });

    private record PerScreen(Event<Remove> remove, Event<AfterTick> afterTick) {
        PerScreen() {
            this(EventFactory.createArrayBacked(Remove.class, listeners -> screen -> {
                for (Remove listener : listeners) {
                    listener.onRemove(screen);
                }
            }), EventFactory.createArrayBacked(AfterTick.class, listeners -> screen -> {
                for (AfterTick listener : listeners) {
                    listener.afterTick(screen);
                }
            }));
        }
    }

    private static final Map<Screen, PerScreen> PER_SCREEN = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static void resetScreenEvents(Screen screen) {
        PER_SCREEN.put(screen, new PerScreen());
    }

    private static PerScreen of(Screen screen) {
        // A screen with no events yet gets a fresh pair here, so remove and afterTick work even
        // before any init; Fabric API instead throws an IllegalStateException for a screen it has
        // not initialised.
        return PER_SCREEN.computeIfAbsent(screen, ignored -> new PerScreen());
    }

    public static Event<Remove> remove(Screen screen) {
        return of(screen).remove();
    }

    public static Event<AfterTick> afterTick(Screen screen) {
        return of(screen).afterTick();
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(Screen screen);
    }

    @FunctionalInterface
    public interface AfterTick {
        void afterTick(Screen screen);
    }
}
