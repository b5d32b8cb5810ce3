// Stand-in for Minecraft 26.1's Minecraft, so the mod can run here; not the real class.
package net.minecraft.client;
import com.mojang.blaze3d.platform.Window;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.LevelChunk;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Player player;
    public ClientLevel level;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    private final Window window = new Window(854, 480);
    private final TextureManager textureManager = new TextureManager();
    /**
     * Partial ticks always read 0 here, as no frame timer runs; the real client derives them from
     * its timer.
     */
    private final DeltaTracker deltaTracker = DeltaTracker.ZERO;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    // Joining from another world first leaves it, and the client ticks once with no connection, as on the title screen.
    public void joinWorld(Player player, ClientLevel level) {
        if (connection != null) {
            disconnect();
            tick();
        }
        this.player = player;
        this.connection = new ClientPacketListener();
        setLevel(level);
    }

    // The server sends every chunk it has loaded around the player, so each reaches the new level.
    public void setLevel(ClientLevel level) {
        this.level = level;
        for (LevelChunk chunk : List.copyOf(level.getChunkSource().getLoadedChunks())) {
            level.onChunkLoaded(chunk, false);
        }
    }

    public void disconnect() {
        setScreenAndShow(null);
        player = null;
        level = null;
        connection = null;
    }

    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        if (old != null) {
            old.removed();
            ScreenEvents.remove(old).invoker().onRemove(old);
        }
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void resizeDisplay(int width, int height) {
        window.setSize(width, height);
        Screen screen = gui.screen();
        if (screen != null) {
            screen.resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * Only the screen tick and END_CLIENT_TICK run; nothing advances the world, and
     * START_CLIENT_TICK is never fired, unlike the real client tick.
     */
    public void tick() {
        Screen screen = gui.screen();
        if (screen != null) {
            screen.tick();
            ScreenEvents.afterTick(screen).invoker().afterTick(screen);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        HudElementRegistry.extractAll(graphics, deltaTracker);
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
            screen.extractRenderState(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
        }
        return graphics;
    }
}
