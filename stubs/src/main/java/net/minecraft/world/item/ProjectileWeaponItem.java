// Stand-in for Minecraft 26.1's ProjectileWeaponItem, so the mod can run here; not the real class.
package net.minecraft.world.item;

/**
 * Declares none of the real class's abstract projectile methods.
 */
public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }
}
