// Stand-in for Minecraft 26.1's CommandBuildContext, so the mod can run here; not the real interface.
package net.minecraft.commands;

public interface CommandBuildContext {
}
