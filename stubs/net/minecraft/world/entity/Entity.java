// Stand-in for the host (Minecraft): a thing in a level, with Forge's persistent data.
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class Entity {
    public final String name;
    public final Level level;
    public BlockPos pos = new BlockPos(0, 64, 0);
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    /**
     * The UUID comes from the name, so same-named entities share one, unlike Minecraft's random
     * UUIDs.
     */
    public UUID m_20148_() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }
    public BlockPos m_20183_() { return pos; }
    public Level m_9236_() { return level; }
    public MinecraftServer m_20194_() { return level.server; }
    public Component m_7755_() { return Component.m_237113_(name); }
    public Component m_5446_() { return m_7755_(); }
    public CompoundTag getPersistentData() { return persistentData; }

    public void m_213846_(Component message) { System.out.println("[chat] " + name + ": " + message.getString()); }
}
