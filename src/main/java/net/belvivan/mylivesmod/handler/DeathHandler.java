package net.belvivan.mylivesmod.handler;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * Each player's death positions, the newest first.
 */
public class DeathHandler {
    private static final Map<UUID, Deque<BlockPos>> deathPositions = new HashMap<>();

    public static void addDeathPosition(UUID playerUUID, BlockPos pos) {
        deathPositions.computeIfAbsent(playerUUID, k -> new LinkedList<>()).addFirst(pos);
    }

    // Entfernt die Position aus den Listen aller Spieler
    public static void removeDeathPosition(BlockPos pos) {
        deathPositions.values().forEach(positions -> positions.removeIf(pos::equals));
    }
}
