// Stand-in for the host (Minecraft): the difficulty of a level.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
