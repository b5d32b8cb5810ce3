// Stand-in for Fabric API's networking plumbing (the in-process server-client connection), so the mod can run here; not a real class.
package net.fabricmc.fabric.api.networking.v1;

import java.util.function.Consumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class LocalConnection {
    private static volatile ServerPlayer player;
    private static volatile Consumer<CustomPacketPayload> clientReceiver;

    // Connects the local client as this player and fires JOIN, as a player finishing login does.
    public static ServerGamePacketListenerImpl join(ServerPlayer joining, MinecraftServer server) {
        player = joining;
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(joining);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, payload -> ServerPlayNetworking.send(joining, payload), server);
        return handler;
    }

    // Set by the client side (ClientPlayNetworking): gets each decoded clientbound payload.
    public static void setClientReceiver(Consumer<CustomPacketPayload> receiver) {
        clientReceiver = receiver;
    }

    // Called by the client side (ClientPlayNetworking.send): encodes, decodes and runs the server receiver.
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer target = player;
        if (target == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(target, payload);
    }

    static void deliverToClient(ServerPlayer target, CustomPacketPayload payload) {
        Consumer<CustomPacketPayload> receiver = clientReceiver;
        if (receiver != null && target == player) receiver.accept(payload);
    }
}
