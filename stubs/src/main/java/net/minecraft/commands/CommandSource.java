// Stand-in for Minecraft 26.1's CommandSource, so the mod can run here; not the real interface.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    void sendSystemMessage(Component message);
}
