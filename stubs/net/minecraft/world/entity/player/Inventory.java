// Stand-in for the host (Minecraft): a player's main, armour and off-hand slots.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = new NonNullList<>(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = new NonNullList<>(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = new NonNullList<>(1, ItemStack.f_41583_);

    @Override
    public String toString() { return "main " + filled(f_35974_) + ", armour " + filled(f_35975_) + ", off-hand " + filled(f_35976_); }

    private static String filled(NonNullList<ItemStack> slots) { return slots.stream().filter(stack -> !stack.m_41619_()).toList().toString(); }
}
