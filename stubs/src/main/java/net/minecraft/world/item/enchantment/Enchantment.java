// Stand-in for Minecraft 26.1's Enchantment, so the mod can run here; not the real class.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
