package net.belvivan.mylivesmod;

import net.belvivan.mylivesmod.handler.MyForgeEventHandler;
import net.belvivan.mylivesmod.network.ModNetwork;
import net.belvivan.mylivesmod.serializer.GameProfileSerializer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Forge constructs this class to start the mod: it registers the config, the event handlers, the
 * network channel and the GameProfile serializer.
 */
@Mod(MyLivesMod.MODID)
public class MyLivesMod {
    public static final String MODID = "mylivesmod";

    public MyLivesMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        FMLJavaModLoadingContext.get().getModEventBus().register(Config.class);
        MinecraftForge.EVENT_BUS.register(MyForgeEventHandler.class);
        ModNetwork.register();
        GameProfileSerializer.register();
    }

    // Anzahl der Leben eines neuen Spielers
    public static int getAnzahlLeben() {
        return 3;
    }
}
