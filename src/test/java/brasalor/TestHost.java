package brasalor;

import java.util.List;

import net.fabricmc.loader.impl.HostLauncher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * One started host for every test in the JVM, loaded the way the launcher loads the mod: the
 * entrypoints run once, then a server with its three levels starts.
 */
public final class TestHost {
	public static final MinecraftServer SERVER;
	public static final Commands COMMANDS;

	static {
		try {
			// The mod has to be loaded before the server and the command tree below are built.
			HostLauncher.loadMod();
		} catch (Exception exception) {
			// Wrapping the failure makes the static initializer throw, so this class fails to load
			// and every test using it errors.
			throw new IllegalStateException(exception);
		}
		SERVER = new MinecraftServer(0L);
		COMMANDS = HostLauncher.newCommands();
		SERVER.start();
	}

	private TestHost() {
	}

	/** A new player joining at the overworld spawn. */
	public static ServerPlayer player(boolean creative) {
		return HostLauncher.addPlayer(SERVER, creative);
	}

	public static void tick(int count) {
		for (int i = 0; i < count; i++) {
			SERVER.tickServer();
		}
	}

	/** Runs a typed line as the player and returns the text of the messages it sent back. */
	public static List<String> run(ServerPlayer player, String line) {
		// Only messages added after this count are returned, not earlier replies.
		int before = player.getReceivedMessages().size();
		HostLauncher.runLine(line, COMMANDS, new CommandSourceStack(player::sendSystemMessage, player.level(), SERVER, player));
		// Mapping to strings copies the replies out of the live message list.
		return player.getReceivedMessages().subList(before, player.getReceivedMessages().size()).stream().map(Component::getString).toList();
	}
}
