// Stand-in for the host (Minecraft): what caused damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity cause) {
    public Entity m_7639_() { return cause; }
}
