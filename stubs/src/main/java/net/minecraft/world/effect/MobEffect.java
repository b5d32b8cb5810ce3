// Stand-in for Minecraft 26.1's MobEffect, so the mod can run here; not the real class.
package net.minecraft.world.effect;

public class MobEffect {
}
