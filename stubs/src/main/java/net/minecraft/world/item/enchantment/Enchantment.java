// Stand-in for Minecraft 26.1's Enchantment, so the mod can run here; not the real class.
package net.minecraft.world.item.enchantment;

public record Enchantment(int weight, int maxLevel, int minBase, int minPerLevel, int maxBase, int maxPerLevel, String exclusiveSet, String primaryItems) {
    public int getMinCost(int level) { return minBase + minPerLevel * (level - 1); }
    public int getMaxCost(int level) { return maxBase + maxPerLevel * (level - 1); }
}
