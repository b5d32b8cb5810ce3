// Stand-in for Minecraft 26.1's Structure, so the mod can run here; not the real class.
package net.minecraft.world.level.levelgen.structure;

/**
 * Holds no settings, unlike Minecraft's abstract Structure.
 */
public class Structure {
}
