// Stand-in for NeoForge's NetworkRegistry (not the real loader): the registered payload types with their codec,
// handler and direction; sending encodes a payload with its codec, and the other side decodes a copy and handles it.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toServer) {
    }

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (PAYLOADS.putIfAbsent(type.id(), registration) != null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Registration<T> registration(T payload, boolean toServer) {
        Registration<T> registration = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the "
                    + (toServer ? "server" : "client") + "!");
        }
        return registration;
    }

    private static <T extends CustomPacketPayload> RegistryFriendlyByteBuf encode(Registration<T> registration, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, payload);
        return buf;
    }

    /**
     * Unlike NeoForge, which writes a packet onto the network, this hands the connection a
     * callback that decodes the encoded buffer and runs the handler with a context that gives only
     * the sending player.
     */
    public static <T extends CustomPacketPayload> void sendToServer(T payload) {
        Registration<T> registration = registration(payload, true);
        RegistryFriendlyByteBuf buf = encode(registration, payload);
        Connection connection = Minecraft.getInstance().getConnection().getConnection();
        if (connection != null) {
            connection.sendToServer(() -> {
                ServerPlayer player = connection.getPlayer();
                registration.handler().handle(registration.codec().decode(buf), () -> player);
            });
        }
    }

    /** Players without a client get the payload encoded and dropped. */
    public static <T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, T payload) {
        Registration<T> registration = registration(payload, false);
        RegistryFriendlyByteBuf buf = encode(registration, payload);
        if (player.connection != null) {
            player.connection.sendToClient(() -> registration.handler().handle(registration.codec().decode(buf),
                    () -> Minecraft.getInstance().player));
        }
    }
}
