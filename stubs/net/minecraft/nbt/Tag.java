// Stand-in for the host (Minecraft): a piece of NBT data.
package net.minecraft.nbt;

public interface Tag {
}
