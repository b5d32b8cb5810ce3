// Stand-in for Minecraft 26.1's CommandSourceStack, so the mod can run here; not the real class.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final Entity entity;

    // A player's source passes the player as entity (source = player::sendSystemMessage); the console passes a null entity.
    public CommandSourceStack(CommandSource source, ServerLevel level, MinecraftServer server, Entity entity) {
        this.source = source;
        this.level = level;
        this.server = server;
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * allowLogging is ignored here, while Minecraft also sends the message to operators when it is
     * true.
     */
    public void sendSuccess(Supplier<Component> messageSupplier, boolean allowLogging) {
        source.sendSystemMessage(messageSupplier.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }
}
