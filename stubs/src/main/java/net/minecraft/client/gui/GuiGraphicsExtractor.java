// Stand-in for Minecraft 26.1's GuiGraphicsExtractor, so the mod can run here; not the real class.
package net.minecraft.client.gui;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.ExtractItemDecorationsCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/**
 * Draw calls are only recorded in the public lists, each with a copy of the current pose and the
 * active scissor; nothing is rasterised, and the Font argument is unused.
 */
public class GuiGraphicsExtractor {
    public record TextDraw(String text, int x, int y, int color, boolean shadow, Matrix3x2f pose, Scissor scissor) {
    }

    public record FillDraw(int x0, int y0, int x1, int y1, int color, Matrix3x2f pose, Scissor scissor) {
    }

    public record BlitDraw(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                           int uWidth, int vHeight, int textureWidth, int textureHeight, Matrix3x2f pose, Scissor scissor) {
    }

    public record Scissor(int x0, int y0, int x1, int y1) {
    }

    public final List<TextDraw> texts = new ArrayList<>();
    public final List<FillDraw> fills = new ArrayList<>();
    public final List<BlitDraw> blits = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final ArrayList<Scissor> scissors = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    private Scissor scissor() {
        return scissors.isEmpty() ? null : scissors.getLast();
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new TextDraw(text, x, y, color, shadow, new Matrix3x2f(pose), scissor()));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills.add(new FillDraw(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), color, new Matrix3x2f(pose), scissor()));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blits.add(new BlitDraw(pipeline, texture, x, y, u, v, width, height, uWidth, vHeight, textureWidth, textureHeight,
                new Matrix3x2f(pose), scissor()));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Scissor outer = scissor();
        Scissor next = new Scissor(x0, y0, x1, y1);
        if (outer != null) {
            next = new Scissor(Math.max(x0, outer.x0()), Math.max(y0, outer.y0()), Math.min(x1, outer.x1()), Math.min(y1, outer.y1()));
        }
        scissors.add(next);
    }

    public void disableScissor() {
        scissors.removeLast();
    }

    /**
     * Only the callback fires; Minecraft's stack count, durability bar and cooldown overlay are
     * not drawn.
     */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        ExtractItemDecorationsCallback.EVENT.invoker().extractItemDecorations(this, font, stack, x, y);
    }
}
