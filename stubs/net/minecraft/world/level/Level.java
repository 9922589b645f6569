// Stand-in for the host (Minecraft): a world with blocks, block entities, entities and game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final MinecraftServer server;
    public final GameRules rules = new GameRules();
    public Difficulty difficulty = Difficulty.NORMAL;
    public long time;
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public Level(MinecraftServer server) { this.server = server; }

    public GameRules m_46469_() { return rules; }
    public Difficulty m_46791_() { return difficulty; }
    public long m_46467_() { return time; }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public void m_46747_(BlockPos pos) { blockEntities.remove(pos); }

    public boolean m_7967_(Entity entity) {
        System.out.println("[spawn] " + entity);
        return entities.add(entity);
    }

    /**
     * Removing a block keeps its block entity, which Minecraft drops along with the block.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) {
        BlockState removed = blocks.remove(pos);
        if (removed != null) System.out.println("[block] removed " + removed.m_60734_().m_7705_() + " at " + pos);
        return removed != null;
    }
}
