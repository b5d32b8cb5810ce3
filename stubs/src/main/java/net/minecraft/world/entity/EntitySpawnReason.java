// Stand-in for Minecraft 26.1's EntitySpawnReason, so the mod can run here; not the real enum.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, REINFORCEMENT, TRIGGERED, COMMAND, PATROL, LOAD }
