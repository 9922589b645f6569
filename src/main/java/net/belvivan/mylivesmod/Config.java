/*
 * Builds a Forge config spec with two settings and copies showMessages into a plain static field
 * whenever Forge posts a config event. GRAVE_REMOVE_TIME is read through its spec value, limited
 * to 1 or more with 300 as the default.
 */
package net.belvivan.mylivesmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * The mod's settings, read from config/mylivesmod-common.toml.
 */
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue SHOW_MESSAGES = BUILDER
            .comment("Kampf-Timer starten und Kampfnachrichten senden")
            .define("showMessages", true);

    public static final ForgeConfigSpec.IntValue GRAVE_REMOVE_TIME = BUILDER
            .comment("Sekunden, bis ein Grabstein entfernt wird")
            .defineInRange("graveRemoveTime", 300, 1, Integer.MAX_VALUE);

    static final ForgeConfigSpec SPEC = BUILDER.build();

    public static boolean showMessages;

    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        // Until the first event arrives, the field keeps Java's default, false.
        showMessages = SHOW_MESSAGES.get();
    }
}
