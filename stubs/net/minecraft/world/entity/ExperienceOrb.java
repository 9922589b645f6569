// Stand-in for the host (Minecraft): an orb worth some experience.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public final double x, y, z;
    public final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level, "experience orb");
        this.x = x;
        this.y = y;
        this.z = z;
        this.value = value;
    }

    // Splits large amounts into orbs of powers of two
    public static int m_20782_(int amount) { return Integer.highestOneBit(amount); }

    @Override
    public String toString() { return name + " " + value + " at (" + x + ", " + y + ", " + z + ")"; }
}
