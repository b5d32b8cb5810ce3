// Stand-in for Minecraft 26.1's EntityRenderState, so the mod can run here; not the real class.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
}
