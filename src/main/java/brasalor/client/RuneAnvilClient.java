/*
 * Adds a rune-removal control to each anvil screen on the client. After the screen initializes, a
 * button is placed beside the container and re-enabled each tick only while slot 0 holds gear with
 * socketed runes and slot 1 is empty. Pressing it swaps in an overlay that lists each socketed
 * rune, then a confirm/back pair for the chosen one; confirming sends the menu's container id and
 * the socket index to the server. Per-screen state sits in a map keyed by screen, so the tick,
 * button and removal callbacks all reach the same remove button and overlay list, and the remove
 * event drops the entry.
 */
package brasalor.client;

import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.component.RuneSocketsData;
import brasalor.mixin.AbstractContainerScreenAccessor;
import brasalor.network.RemoveRunePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class RuneAnvilClient {
    /**
     * Keyed weakly by screen, so an entry alone does not keep a closed screen reachable; the
     * remove event registered in attach also deletes it explicitly.
     */
    private static final Map<AnvilScreen, State> STATES = new WeakHashMap<>();

    private RuneAnvilClient() {
    }

    public static void initialize() {
        // Fires for every screen that finishes init; only anvil screens get the button and state.
        ScreenEvents.AFTER_INIT.register((minecraft, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof AnvilScreen anvil)) {
                return;
            }

            attach(anvil);
        });
    }

    private static void attach(AnvilScreen screen) {
        State state = new State();
        // Stored before any callback is built, because each callback looks the state up again by
        // screen and returns early when it is missing.
        STATES.put(screen, state);

        // The 104-wide button goes right of the container when it fits, else left of it, 6 pixels
        // below the container top.
        int x = overlayX(screen, 104);
        int y = containerAccess(screen).brasaLor$getTopPos() + 6;
        Button remove = Button.builder(
                Component.translatable("gui.better-progression.remove_rune"),
                button -> openRuneList(screen)
        ).bounds(x, y, 104, 20).build();
        state.removeButton = remove;
        Screens.getWidgets(screen).add(remove);

        // Re-evaluated every tick because slot contents change without re-initializing the screen;
        // gear without the sockets component falls back to RuneSocketsData.EMPTY.
        ScreenEvents.afterTick(screen).register(ignored -> {
            State current = STATES.get(screen);
            if (current == null || current.removeButton == null) {
                return;
            }

            ItemStack gear = screen.getMenu().getSlot(0).getItem();
            ItemStack addition = screen.getMenu().getSlot(1).getItem();
            RuneSocketsData sockets = gear.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
            current.removeButton.active = !gear.isEmpty()
                    && addition.isEmpty()
                    && !sockets.runes().isEmpty();
        });

        ScreenEvents.remove(screen).register(ignored -> STATES.remove(screen));
    }

    private static void openRuneList(AnvilScreen screen) {
        State state = STATES.get(screen);
        if (state == null) {
            return;
        }

        // Clears whatever overlay is open, list or confirmation, so pressing remove again rebuilds
        // the list instead of stacking duplicate widgets.
        clearOverlay(screen, state);
        ItemStack gear = screen.getMenu().getSlot(0).getItem();
        ItemStack addition = screen.getMenu().getSlot(1).getItem();
        // Re-checks the slots, since they may have changed after the last tick enabled the button;
        // on failure the overlay just stays cleared.
        if (gear.isEmpty() || !addition.isEmpty()) {
            return;
        }

        RuneSocketsData sockets = gear.getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY);
        int x = overlayX(screen, 132);
        int y = containerAccess(screen).brasaLor$getTopPos() + 30;
        // One row per socketed rune, 22 pixels apart (20 high plus a 2 gap), starting 30 below the
        // container top; three runes put rows at y, y+22 and y+44.
        for (int i = 0; i < sockets.runes().size(); i++) {
            // Copied into an effectively final local so each button's lambda captures its own row
            // index.
            int runeIndex = i;
            RuneData rune = sockets.runes().get(i);
            Button runeButton = Button.builder(
                    Component.literal(runeName(rune)),
                    button -> openConfirmation(screen, runeIndex, rune)
            ).bounds(x, y + i * 22, 132, 20).build();
            state.overlay.add(runeButton);
            Screens.getWidgets(screen).add(runeButton);
        }

        // Cancel sits 2 extra pixels below the rows: with three runes that is y + 66 + 2 = y + 68;
        // with no runes it is the only widget, at y + 2.
        int cancelY = y + sockets.runes().size() * 22 + 2;
        Button cancel = Button.builder(
                Component.translatable("gui.cancel"),
                button -> clearOverlay(screen, state)
        ).bounds(x, cancelY, 132, 20).build();
        state.overlay.add(cancel);
        Screens.getWidgets(screen).add(cancel);
    }

    /**
     * Replaces the rune list with a confirm and a back button; the index refers to the list as it
     * was when the row was built, and confirm checks that slot 0 still holds the rune there.
     */
    private static void openConfirmation(AnvilScreen screen, int runeIndex, RuneData rune) {
        State state = STATES.get(screen);
        if (state == null) {
            return;
        }

        // Clearing first removes the list rows, leaving only confirm and back on screen.
        clearOverlay(screen, state);
        int x = overlayX(screen, 132);
        int y = containerAccess(screen).brasaLor$getTopPos() + 30;
        Button confirm = Button.builder(
                Component.translatable("gui.better-progression.confirm_remove_rune", runeName(rune)),
                button -> {
                    // The request carries the menu's container id and the socket index only, so it
                    // is sent only while slot 0 still holds this rune at that index.
                    List<RuneData> runes = screen.getMenu().getSlot(0).getItem()
                            .getOrDefault(ProgressionComponents.RUNE_SOCKETS, RuneSocketsData.EMPTY).runes();
                    if (runeIndex < runes.size() && runes.get(runeIndex).equals(rune)) {
                        ClientPlayNetworking.send(new RemoveRunePayload(
                                screen.getMenu().containerId,
                                runeIndex
                        ));
                    }
                    clearOverlay(screen, state);
                }
        ).bounds(x, y, 132, 20).build();
        // Back rebuilds the list from slot 0's current contents rather than reusing the old rows.
        Button cancel = Button.builder(
                Component.translatable("gui.cancel"),
                button -> openRuneList(screen)
        ).bounds(x, y + 22, 132, 20).build();
        state.overlay.add(confirm);
        state.overlay.add(cancel);
        Screens.getWidgets(screen).add(confirm);
        Screens.getWidgets(screen).add(cancel);
    }

    /**
     * Removes only widgets this class recorded as overlay, leaving the remove button and the
     * anvil's own widgets in place; emptying the list lets the next overlay start fresh.
     */
    private static void clearOverlay(AnvilScreen screen, State state) {
        Screens.getWidgets(screen).removeAll(state.overlay);
        state.overlay.clear();
    }

    // Prefers the space right of the container; falls back to the left side if that would overflow the screen.
    private static int overlayX(AnvilScreen screen, int width) {
        AbstractContainerScreenAccessor access = containerAccess(screen);
        int right = access.brasaLor$getLeftPos() + access.brasaLor$getImageWidth() + 6;
        // Example: leftPos 100 and image width 176 give right = 282; a 132-wide overlay fits when
        // screen.width is at least 418, otherwise 100 - 132 - 6 = -38 is clamped to 4.
        if (right + width <= screen.width - 4) {
            return right;
        }
        return Math.max(4, access.brasaLor$getLeftPos() - width - 6);
    }

    private static AbstractContainerScreenAccessor containerAccess(AnvilScreen screen) {
        return (AbstractContainerScreenAccessor) screen;
    }

    private static String runeName(RuneData rune) {
        // Label is the humanized id path plus the level, e.g. path some_rune at level 3 gives
        // "Some Rune III".
        return humanize(rune.runeId().getPath()) + " " + roman(rune.level());
    }

    private static String humanize(String value) {
        // Doubled or leading underscores yield empty pieces; those are skipped so no stray spaces
        // appear, and each remaining piece gets only its first letter capitalized.
        String[] words = value.toLowerCase(Locale.ROOT).split("_");
        StringBuilder out = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    private static String roman(int value) {
        return switch (value) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            // Levels outside 1 to 5, including zero and negatives, fall back to plain decimal
            // digits.
            default -> Integer.toString(value);
        };
    }

    /**
     * Holds one anvil screen's remove button and the widgets of whichever overlay is currently
     * shown.
     */
    private static final class State {
        private Button removeButton;
        private final List<AbstractWidget> overlay = new ArrayList<>();
    }
}
