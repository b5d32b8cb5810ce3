// Stand-in for Minecraft 26.1's SimpleParticleType, so the mod can run here; not the real class.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
