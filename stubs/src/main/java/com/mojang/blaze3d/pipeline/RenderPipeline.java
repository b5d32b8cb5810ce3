// Stand-in for Minecraft 26.1's RenderPipeline, so the mod can run here; not the real class.
package com.mojang.blaze3d.pipeline;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;

    public RenderPipeline(Identifier location) {
        this.location = location;
    }

    public Identifier getLocation() {
        return location;
    }
}
