// Stand-in for the host (Minecraft): a player's connection, open until the player is kicked.
package net.minecraft.network;

public class Connection {
    public final String name;
    public boolean open = true;

    public Connection(String name) { this.name = name; }
}
