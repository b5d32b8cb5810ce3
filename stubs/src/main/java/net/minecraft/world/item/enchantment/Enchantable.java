// Stand-in for Minecraft 26.1's Enchantable, so the mod can run here; not the real record.
package net.minecraft.world.item.enchantment;

public record Enchantable(int value) {
}
