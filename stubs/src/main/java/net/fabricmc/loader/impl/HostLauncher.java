// Stand-in for Fabric Loader's Knot client launcher (with its integrated server), so the mod can run here; not the real class.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.ModMenu;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.networking.v1.LocalConnection;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

/**
 * Starts a text-only session in place of the rendered game that Fabric Loader's launcher would
 * start. It runs the mod's entrypoints, starts a server from an optional seed and adds one player.
 * It then loops: a daemon thread reads lines from standard input, and the loop ticks the server
 * (and the client, when a client entrypoint exists) about every 50 ms. A line holding only a NUL
 * character, which is also queued when input ends, stops the loop and the process. It adds its own
 * give, summon and tp commands, each narrower than vanilla's.
 */
public final class HostLauncher {
    private static final int CHUNK_RADIUS = 2;
    private static final long TICK_NANOS = 50_000_000L;
    private static final String END_OF_INPUT = "\0";
    private static final CommandBuildContext CONTEXT = new CommandBuildContext() {};

    public static void main(String[] args) throws Exception {
        long seed = 0L;
        boolean creative = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--creative")) creative = true;
            else if (args[i].equals("--seed") && i + 1 < args.length) seed = Long.parseLong(args[++i]);
            else if (args[i].equals("--without") && i + 1 < args.length) FabricLoader.Host.setModLoaded(args[++i], false);
            else throw new IllegalArgumentException("unknown argument " + args[i] + " (use --seed N, --creative, --without MOD_ID)");
        }
        boolean client = loadMod();
        MinecraftServer server = new MinecraftServer(seed);
        Commands commands = newCommands();
        server.start();
        ServerPlayer player = addPlayer(server, creative);
        Player.messageSink = message -> System.out.println(message.getString());
        if (client) ScreenEvents.AFTER_INIT.register((mc, screen, width, height) -> System.out.println("[screen] " + screen.getTitle().getString()));

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END_OF_INPUT);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            String line = lines.poll();
            if (END_OF_INPUT.equals(line)) break;
            if (line != null) runLine(line, commands, new CommandSourceStack(player::sendSystemMessage, player.level(), server, player));
            server.tickServer();
            if (client) {
                Minecraft.getInstance().tick();
                Minecraft.getInstance().extractFrame(0, 0);
            }
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        server.stop();
        System.out.flush();
        System.exit(0);
    }

    private static Boolean client;

    /** Fills the built-in registries as vanilla's Bootstrap does, then runs the main and client entrypoints once; true when the client is present. */
    public static synchronized boolean loadMod() throws Exception {
        if (client != null) return client;
        Items.AIR.getClass();
        EntityTypes.PLAYER.getClass();
        JsonObject modJson = readModJson();
        JsonObject entrypoints = modJson.getAsJsonObject("entrypoints");
        for (ModInitializer init : entrypoints(entrypoints, "main", ModInitializer.class)) init.onInitialize();
        List<ClientModInitializer> clients = entrypoints(entrypoints, "client", ClientModInitializer.class);
        for (ClientModInitializer init : clients) init.onInitializeClient();
        if (!clients.isEmpty() && FabricLoader.getInstance().isModLoaded("modmenu")) {
            for (ModMenuApi api : entrypoints(entrypoints, "modmenu", ModMenuApi.class)) ModMenu.CONFIG_SCREEN_FACTORIES.put(modJson.get("id").getAsString(), api.getModConfigScreenFactory());
        }
        return client = !clients.isEmpty();
    }

    /** The server's command tree (firing the registration callback) with the host's own commands. */
    public static Commands newCommands() {
        Commands commands = new Commands(Commands.CommandSelection.INTEGRATED, CONTEXT);
        registerHostCommands(commands);
        return commands;
    }

    /** A player joining at the overworld spawn, with the client joined to its world and the chunks around it loaded. */
    public static ServerPlayer addPlayer(MinecraftServer server, boolean creative) {
        ServerLevel overworld = server.overworld();
        BlockPos spawn = server.getWorldData().overworldData().getRespawnData().pos();
        ServerPlayer player = new ServerPlayer(overworld, new GameProfile(UUID.nameUUIDFromBytes(("Player" + server.getPlayerList().getPlayerCount()).getBytes(StandardCharsets.UTF_8)), "Player"));
        player.setGameMode(creative ? GameType.CREATIVE : GameType.SURVIVAL);
        player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        server.getPlayerList().addPlayer(player);
        LocalConnection.join(player, server);
        if (client) {
            Minecraft.getInstance().joinWorld(player, new ClientLevel(overworld));
            ClientCommands.createActiveDispatcher(CONTEXT);
        }
        loadChunksAround(player);
        return player;
    }

    public static void runLine(String line, Commands commands, CommandSourceStack source) {
        // Lines without a leading slash are ignored rather than sent as chat; slash lines go first
        // to the client command dispatcher and reach the server commands only when no client
        // command took them.
        if (!line.startsWith("/")) return;
        String command = line.substring(1);
        try {
            if (ClientCommands.executeCommand(command)) return;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
            return;
        }
        commands.performPrefixedCommand(source, line);
    }

    public static void loadChunksAround(ServerPlayer player) {
        int cx = player.blockPosition().getX() >> 4, cz = player.blockPosition().getZ() >> 4;
        for (int x = cx - CHUNK_RADIUS; x <= cx + CHUNK_RADIUS; x++) {
            for (int z = cz - CHUNK_RADIUS; z <= cz + CHUNK_RADIUS; z++) player.level().getChunk(x, z);
        }
    }

    private static void registerHostCommands(Commands commands) {
        commands.getDispatcher().register(Commands.literal("give")
                .then(Commands.argument("item", ID).executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        commands.getDispatcher().register(Commands.literal("summon").then(Commands.argument("entity", ID).executes(c -> summon(c, c.getSource().getPlayerOrException().blockPosition()))
                .then(Commands.argument("x", DoubleArgumentType.doubleArg()).then(Commands.argument("y", DoubleArgumentType.doubleArg())
                        .then(Commands.argument("z", DoubleArgumentType.doubleArg()).executes(c -> summon(c, BlockPos.containing(
                                DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z")))))))));
        commands.getDispatcher().register(Commands.literal("tp").then(Commands.argument("x", DoubleArgumentType.doubleArg())
                .then(Commands.argument("y", DoubleArgumentType.doubleArg()).then(Commands.argument("z", DoubleArgumentType.doubleArg()).executes(HostLauncher::teleport)))));
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        Identifier id = c.getArgument("item", Identifier.class);
        Item item = BuiltInRegistries.ITEM.get(id).orElseThrow(() -> new CommandSyntaxException("Unknown item '" + id + "'")).value();
        ServerPlayer player = c.getSource().getPlayerOrException();
        ItemStack stack = new ItemStack(item, count);
        // Replaces the held stack with the new one, whereas vanilla's give adds to the inventory
        // and drops what does not fit.
        player.getInventory().setSelectedItem(stack);
        c.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + id + "] to " + player.getScoreboardName()), true);
        return 1;
    }

    private static int summon(CommandContext<CommandSourceStack> c, BlockPos pos) throws CommandSyntaxException {
        Identifier id = c.getArgument("entity", Identifier.class);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id).orElseThrow(() -> new CommandSyntaxException("Unknown entity '" + id + "'")).value();
        ServerLevel level = c.getSource().getLevel();
        if (level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) == null) throw new CommandSyntaxException("That position is not loaded");
        var entity = type.spawn(level, pos, EntitySpawnReason.COMMAND);
        if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
        c.getSource().sendSuccess(() -> Component.literal("Summoned new " + id), true);
        return 1;
    }

    private static int teleport(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        double x = DoubleArgumentType.getDouble(c, "x"), y = DoubleArgumentType.getDouble(c, "y"), z = DoubleArgumentType.getDouble(c, "z");
        player.snapTo(x, y, z, player.getYRot(), player.getXRot());
        loadChunksAround(player);
        c.getSource().sendSuccess(() -> Component.literal("Teleported " + player.getScoreboardName() + " to " + x + ", " + y + ", " + z), true);
        return 1;
    }

    private static final ArgumentType<Identifier> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()) || reader.peek() == ':' || reader.peek() == '/')) reader.skip();
        Identifier id = Identifier.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null) throw new CommandSyntaxException("Invalid resource location");
        return id;
    };

    private static JsonObject readModJson() throws Exception {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static <T> List<T> entrypoints(JsonObject entrypoints, String key, Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        if (entrypoints == null || !entrypoints.has(key)) return found;
        for (JsonElement e : entrypoints.getAsJsonArray(key)) {
            // Only a plain class name with a no-argument constructor works here; Fabric Loader
            // also accepts method and field references, and it stops with an error on a missing
            // class instead of skipping it.
            String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException missing) {
                System.err.println("[host] " + key + " entrypoint " + name + " is not on the class path; skipped");
                continue;
            }
            found.add(type.cast(cls.getDeclaredConstructor().newInstance()));
        }
        return found;
    }
}
