// Stand-in for Minecraft's Connection (not the game): the link between the integrated server and the local client.
// Packets wait in a queue each way and are handled when the host flushes, as the game handles them on its next
// tick, so a handler never runs inside the code that sent its packet.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.server.level.ServerPlayer;

public final class Connection {
    private final Deque<Runnable> clientbound = new ArrayDeque<>();
    private final Deque<Runnable> serverbound = new ArrayDeque<>();
    private ServerPlayer player;
    private boolean connected = true;

    public ServerPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public void disconnect() {
        connected = false;
        clientbound.clear();
        serverbound.clear();
    }

    public void sendToClient(Runnable handler) {
        if (connected) {
            clientbound.add(handler);
        }
    }

    public void sendToServer(Runnable handler) {
        if (connected) {
            serverbound.add(handler);
        }
    }

    /** Handles the waiting packets, both ways, until none is left. */
    public void flush() {
        // Serverbound packets always run first, even ones queued mid-flush, while Minecraft's two
        // sides run on separate threads.
        while (!clientbound.isEmpty() || !serverbound.isEmpty()) {
            Runnable next = !serverbound.isEmpty() ? serverbound.poll() : clientbound.poll();
            next.run();
        }
    }
}
