// Stand-in for Minecraft 26.1's RenderPipelines, so the mod can run here; not the real class.
package net.minecraft.client.renderer;
import com.mojang.blaze3d.pipeline.RenderPipeline;

public class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline();
}
