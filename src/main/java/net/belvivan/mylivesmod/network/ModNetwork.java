/*
 * Creates the mod's one Forge network channel, mylivesmod:main, and registers the lives packet on
 * it with id 0. Each side accepts only "1" as the other side's protocol version.
 */
package net.belvivan.mylivesmod.network;

import net.belvivan.mylivesmod.MyLivesMod;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MyLivesMod.MODID, "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    public static void register() {
        INSTANCE.registerMessage(0, LivesDataSyncPacket.class, LivesDataSyncPacket::encode, LivesDataSyncPacket::new, LivesDataSyncPacket::handle);
    }
}
