// Stand-in for Minecraft 26.1's MobEffectCategory, so the mod can run here; not the real enum.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
