// Stand-in for Minecraft 26.1's ClientSuggestionProvider, so the mod can run here; not the real class.
package net.minecraft.client.multiplayer;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;

public class ClientSuggestionProvider implements FabricClientCommandSource {
    private final Minecraft minecraft;

    public ClientSuggestionProvider(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @Override
    public Minecraft getClient() {
        return minecraft;
    }
}
