// Stand-in for Minecraft 26.1's EntityRenderer, so the mod can run here; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    /**
     * Empty here, while Minecraft fills the state from the entity.
     */
    public void extractRenderState(T entity, S state, float partialTick) { }
}
