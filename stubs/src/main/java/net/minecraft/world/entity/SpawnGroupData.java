// Stand-in for Minecraft 26.1's SpawnGroupData, so the mod can run here; not the real interface.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
