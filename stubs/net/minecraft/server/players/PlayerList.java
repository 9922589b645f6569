// Stand-in for the host (Minecraft): the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public final List<ServerPlayer> players = new ArrayList<>();

    public void m_240416_(Component message, boolean overlay) { players.forEach(player -> player.m_5661_(message, overlay)); }

    /**
     * Matches names case-sensitively, unlike Minecraft, which ignores case.
     */
    public ServerPlayer m_11255_(String name) { return players.stream().filter(player -> player.name.equals(name)).findFirst().orElse(null); }
}
