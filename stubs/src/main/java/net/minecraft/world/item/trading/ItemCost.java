// Stand-in for Minecraft 26.1's ItemCost, so the mod can run here; not the real record.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;

public record ItemCost(Item item, int count) {
}
