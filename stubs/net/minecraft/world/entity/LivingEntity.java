// Stand-in for the host (Minecraft): an entity with health.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float health = 20;

    public LivingEntity(Level level, String name) { super(level, name); }

    public float m_21223_() { return health; }
}
