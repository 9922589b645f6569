// Stand-in for the host (Minecraft): a kind of block.
package net.minecraft.world.level.block;

public class Block {
    private final String descriptionId;

    public Block(String descriptionId) { this.descriptionId = descriptionId; }

    public String m_7705_() { return descriptionId; }
}
