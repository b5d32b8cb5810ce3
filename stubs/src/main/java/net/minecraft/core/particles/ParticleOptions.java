// Stand-in for Minecraft 26.1's ParticleOptions, so the mod can run here; not the real interface.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
