// Stand-in for the host (Gravestone mod): posted on the Forge bus when a player dies.
package de.maxhenkel.gravestone.corelib.death;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerDeathEvent extends Event {
    private final Player player;
    private final Death death;

    public PlayerDeathEvent(Player player, Death death) {
        this.player = player;
        this.death = death;
    }

    public Player getPlayer() { return player; }
    public Death getDeath() { return death; }
}
