// Stand-in for Minecraft 26.1's BowItem, so the mod can run here; not the real class.
package net.minecraft.world.item;

/**
 * No use or shooting logic here, unlike Minecraft's bow.
 */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }
}
