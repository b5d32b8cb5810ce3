// Stand-in for Minecraft 26.1's EntityHitResult, so the mod can run here; not the real class.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult {
    private final Entity entity;
    public EntityHitResult(Entity entity) { this.entity = entity; }
    public Entity getEntity() { return entity; }
}
