// Stand-in for Minecraft 26.1's DamageType, so the mod can run here; not the real record.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
