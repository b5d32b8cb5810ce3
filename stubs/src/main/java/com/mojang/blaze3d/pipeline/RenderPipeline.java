// Stand-in for Minecraft 26.1's RenderPipeline, so the mod can run here; not the real class.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
