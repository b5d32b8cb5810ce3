// Stand-in for Minecraft 26.1's ParticleTypes, so the mod can run here; not the real class.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType SMALL_GUST = new SimpleParticleType();
}
