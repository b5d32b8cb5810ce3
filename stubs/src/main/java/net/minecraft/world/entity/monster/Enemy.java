// Stand-in for Minecraft 26.1's Enemy, so the mod can run here; not the real interface.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
