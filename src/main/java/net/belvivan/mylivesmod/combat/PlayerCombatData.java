package net.belvivan.mylivesmod.combat;

import java.util.UUID;

public class PlayerCombatData {

    // Nothing turns the countdown off, so every player sees it
    public static boolean shouldShowCombatTimer(UUID playerUUID) {
        return true;
    }
}
