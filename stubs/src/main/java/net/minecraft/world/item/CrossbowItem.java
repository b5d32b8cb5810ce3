// Stand-in for Minecraft 26.1's CrossbowItem, so the mod can run here; not the real class.
package net.minecraft.world.item;

/**
 * No charging or shooting logic here, unlike Minecraft's crossbow.
 */
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }
}
