// Stand-in for Minecraft 26.1's HolderSet, so the mod can run here; not the real interface.
package net.minecraft.core;

public interface HolderSet<T> {
}
