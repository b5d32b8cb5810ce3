// Stand-in for Minecraft 26.1's TooltipFlag, so the mod can run here; not the real interface.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
