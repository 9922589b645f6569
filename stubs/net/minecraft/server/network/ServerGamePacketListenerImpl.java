// Stand-in for the host (Minecraft): the server's side of a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;

    public ServerGamePacketListenerImpl(Connection connection) { f_9742_ = connection; }

    // Disconnects the player with the message
    public void m_9942_(Component message) {
        System.out.println("[kick] " + f_9742_.name + ": " + message.getString());
        f_9742_.open = false;
    }
}
