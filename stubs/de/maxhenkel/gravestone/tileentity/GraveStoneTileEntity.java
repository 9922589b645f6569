// Stand-in for the host (Gravestone mod): the block entity of a gravestone.
package de.maxhenkel.gravestone.tileentity;

import net.minecraft.world.level.block.entity.BlockEntity;

public class GraveStoneTileEntity extends BlockEntity {
}
