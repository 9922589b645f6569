package net.belvivan.mylivesmod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sends a player's number of lives to the client.
 */
public record LivesDataSyncPacket(int lives) {
    // Die zuletzt empfangene Anzahl der Leben auf dem Client
    public static int clientLives;

    public LivesDataSyncPacket(FriendlyByteBuf buf) {
        this(buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(lives);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> clientLives = lives);
        context.get().setPacketHandled(true);
    }
}
