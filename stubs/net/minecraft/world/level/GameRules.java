// Stand-in for the host (Minecraft): a level's boolean game rules by name.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final String f_46133_ = "keepInventory";
    public final Map<String, Boolean> values = new HashMap<>();

    public boolean m_46207_(String rule) { return values.getOrDefault(rule, false); }
}
