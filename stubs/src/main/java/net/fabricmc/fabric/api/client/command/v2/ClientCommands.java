// Stand-in for Fabric API's ClientCommands, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.client.command.v2;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.commands.CommandBuildContext;

public final class ClientCommands {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommands() {
    }

    // Host glue: builds the dispatcher and fires the registration callback, as joining a world does.
    public static void createActiveDispatcher(CommandBuildContext buildContext) {
        activeDispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(activeDispatcher, buildContext);
    }

    // Host glue: runs a command line (without "/") if its first word is a client command; returns false otherwise.
    public static boolean executeCommand(String command) throws CommandSyntaxException {
        if (activeDispatcher == null || activeDispatcher.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            return false;
        }
        activeDispatcher.execute(command, new ClientSuggestionProvider(Minecraft.getInstance()));
        return true;
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
