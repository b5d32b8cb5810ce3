/*
 * Client entry point that sets up tooltip, networking, rune, repulse, slot-border and map client
 * subsystems, registers two chat commands that open the config screen, and attaches a HUD layer
 * before vanilla chat. Each frame the HUD layer reads ClientProgressionState to draw the player's
 * level to the left of the XP bar and, when a region is known, the region's level range to its
 * right, falling back to drawing both inside the bar's span when they would leave the screen. The
 * region label is colored by how the player's level compares with that range.
 */
package brasalor.client;

import brasalor.BrasaLor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class BrasaLorClient implements ClientModInitializer {
    /**
     * Fixed width the layout assumes for the vanilla XP bar, used to centre the labels around it.
     */
    private static final int XP_BAR_WIDTH = 182;
    private static final int XP_LABEL_GAP = 5;
    /**
     * Text baseline offset from the bottom of the scaled screen; the result is clamped to at least
     * SCREEN_EDGE_MARGIN.
     */
    private static final int XP_LABEL_Y_FROM_BOTTOM = 41;
    private static final int SCREEN_EDGE_MARGIN = 4;

    @Override
    public void onInitializeClient() {
        ProgressionTooltips.initialize();
        ProgressionClientNetworking.initialize();
        RuneAnvilClient.initialize();
        RepulseClient.initialize();
        QualitySlotBorderRenderer.initialize();
        ProgressionMapClient.initialize();
        registerConfigCommands();

        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath(BrasaLor.MOD_ID, "progression_hud"),
                BrasaLorClient::renderProgressionHud);
    }

    private static void registerConfigCommands() {
        // Both literals run the same action, opening the config screen with a null argument;
        // returning 1 reports one success to Brigadier.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) -> {
                    dispatcher.register(ClientCommands.literal("bpconfig")
                            .executes(context -> {
                                Minecraft client = Minecraft.getInstance();
                                client.setScreenAndShow(BrasaLorConfigScreens.create(null));
                                return 1;
                            }));

                    dispatcher.register(ClientCommands.literal("betterprogressionconfig")
                            .executes(context -> {
                                Minecraft client = Minecraft.getInstance();
                                client.setScreenAndShow(BrasaLorConfigScreens.create(null));
                                return 1;
                            }));
                }
        );
    }

    /**
     * Skips drawing while no player exists, such as on the title screen.
     */
    private static void renderProgressionHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            return;
        }
        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();
        // For a 427-wide, 240-tall scaled screen: xpBarLeft = 213 - 91 = 122, xpBarRight = 304,
        // textY = 199.
        int xpBarLeft = (screenWidth / 2) - (XP_BAR_WIDTH / 2);
        int xpBarRight = xpBarLeft + XP_BAR_WIDTH;
        int textY = Math.max(SCREEN_EDGE_MARGIN, screenHeight - XP_LABEL_Y_FROM_BOTTOM);

        String levelText = "Lv. " + ClientProgressionState.playerLevel();
        int levelWidth = client.font.width(levelText);
        // Without a region only the level is drawn, clamped so it never starts left of the margin.
        if (!ClientProgressionState.hasRegion()) {
            int levelX = Math.max(SCREEN_EDGE_MARGIN, xpBarLeft - XP_LABEL_GAP - levelWidth);
            graphics.text(client.font, levelText, levelX, textY, 0xFFFFFFFF, true);
            return;
        }

        String regionText = "Region %d–%d".formatted(
                ClientProgressionState.regionMin(),
                ClientProgressionState.regionMax());
        int regionWidth = client.font.width(regionText);

        int levelX = xpBarLeft - XP_LABEL_GAP - levelWidth;
        int regionX = xpBarRight + XP_LABEL_GAP;

        // Outside placement needs the level label to clear the left margin and the region label to
        // end inside the right margin.
        boolean outsideFits = levelX >= SCREEN_EDGE_MARGIN
                && (regionX + regionWidth <= screenWidth - SCREEN_EDGE_MARGIN);
        if (!outsideFits) {
            // Fallback aligns the level label to the bar's left edge and right-aligns the region
            // label to its right edge.
            levelX = xpBarLeft;
            regionX = xpBarRight - regionWidth;
        }

        graphics.text(client.font, levelText, levelX, textY, 0xFFFFFFFF, true);
        graphics.text(client.font, regionText, regionX, textY,
                regionColor(ClientProgressionState.playerLevel()), true);
    }

    /**
     * Colors relative to the region range: with min 10 and max 20 the midpoint is 15, so level 9
     * is red, 12 is yellow, and 15 or higher, including above max, is green. Returns white when no
     * region is known.
     */
    private static int regionColor(int playerLevel) {
        if (!ClientProgressionState.hasRegion()) return 0xFFFFFFFF;

        int min = ClientProgressionState.regionMin();
        int max = ClientProgressionState.regionMax();
        // Integer division rounds down, so min 10 and max 13 give midpoint 11.
        int midpoint = (min + max) / 2;

        if (playerLevel < min) return 0xFFDA4141;
        if (playerLevel < midpoint) return 0xFFE0C43B;

        return 0xFF48C866;
    }
}
