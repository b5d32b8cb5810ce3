// Stand-in for Minecraft 26.1's EntityDimensions, so the mod can run here; not the real record.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height); }
    public EntityDimensions scale(float factor) { return factor == 1.0F ? this : new EntityDimensions(width * factor, height * factor); }
    public AABB makeBoundingBox(double x, double y, double z) {
        double half = width / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }
}
