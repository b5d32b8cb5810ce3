// Stand-in for Fabric API's FabricClientCommandSource, so the mod can run here; not the real interface.
package net.fabricmc.fabric.api.client.command.v2;
import net.minecraft.client.Minecraft;

public interface FabricClientCommandSource {
    Minecraft getClient();
}
