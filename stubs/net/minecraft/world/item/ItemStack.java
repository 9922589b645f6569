// Stand-in for the host (Minecraft): a count of one item.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public record ItemStack(String item, int count) {
    public static final ItemStack f_41583_ = new ItemStack("air", 0);

    /**
     * Air with a count counts as filled, unlike Minecraft.
     */
    public boolean m_41619_() { return count <= 0; }

    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", item);
        tag.m_128405_("Count", count);
        return tag;
    }

    public static ItemStack m_41712_(CompoundTag tag) { return new ItemStack(tag.m_128461_("id"), tag.m_128451_("Count")); }

    @Override
    public String toString() { return count + " " + item; }
}
