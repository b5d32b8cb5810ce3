// Stand-in for Fabric API's ClientPlayNetworking, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.client.networking.v1;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.LocalConnection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    static {
        LocalConnection.setClientReceiver(ClientPlayNetworking::receive);
    }

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        LocalConnection.sendToServer(payload);
    }

    @SuppressWarnings("unchecked")
    private static void receive(CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context());
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * This record is empty. In Fabric API, the handler's context also gives the client, the player
     * and a response sender.
     */
    public record Context() {
    }
}
