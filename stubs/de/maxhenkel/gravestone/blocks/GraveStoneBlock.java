// Stand-in for the host (Gravestone mod): the gravestone block.
package de.maxhenkel.gravestone.blocks;

import net.minecraft.world.level.block.Block;

public class GraveStoneBlock extends Block {
    public GraveStoneBlock() { super("block.gravestone.gravestone"); }
}
