// Stand-in for the host (Minecraft): the data kept with a block.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
