// Stand-in for the host (Minecraft): a player with experience and an inventory.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    private final Inventory inventory = new Inventory();

    public Player(Level level, String name) { super(level, name); }

    public Inventory m_150109_() { return inventory; }

    /**
     * Action-bar text is only printed; Minecraft sends it to the client.
     */
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) System.out.println("[actionbar] " + name + ": " + message.getString());
        else m_213846_(message);
    }
}
