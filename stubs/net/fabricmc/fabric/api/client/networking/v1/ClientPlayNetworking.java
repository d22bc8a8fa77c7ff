// Stand-in for Fabric API's ClientPlayNetworking: a payload goes through its codec into a fresh
// buffer and back, then straight to the integrated server's receiver for its id.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    public static void send(class_8710 payload) {
        deliver(payload.method_56479(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void deliver(class_8710.class_9154<T> id, class_8710 payload) {
        class_9139<? super class_9129, T> codec = PayloadTypeRegistry.playC2S().codec(id);
        class_9129 buf = new class_9129();
        codec.encode(buf, (T) payload);
        T decoded = codec.decode(buf);
        ServerPlayNetworking.PlayPayloadHandler<T> receiver = ServerPlayNetworking.receiver(id);
        class_310 client = class_310.method_1551();
        // Calls the receiver directly, where Fabric sends a packet to the server.
        if (receiver != null) receiver.receive(decoded, new ServerPlayNetworking.Context(client.method_1576(), client.field_1724));
    }
}
