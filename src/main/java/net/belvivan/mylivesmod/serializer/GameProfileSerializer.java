/*
 * Syncs a possibly null GameProfile as entity data by writing a presence flag, then the id and
 * name, and reading them back in the same order; register hands the one shared serializer instance
 * to EntityDataSerializers.
 */
package net.belvivan.mylivesmod.serializer;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;

public class GameProfileSerializer {
    public static final EntityDataSerializer<GameProfile> GAME_PROFILE_SERIALIZER = new EntityDataSerializer<>() {
        @Override
        public void m_6856_(FriendlyByteBuf buf, GameProfile value) {
            // Leading flag marks whether a profile follows, so null can be synced
            buf.writeBoolean(value != null);
            if (value != null) {
                buf.m_130077_(value.getId());
                // A null name is written as an empty string.
                buf.m_130070_(value.getName() != null ? value.getName() : "");
            }
        }

        @Override
        public GameProfile m_6709_(FriendlyByteBuf buf) {
            // The read order (flag, id, name) must match the write order above.
            if (!buf.readBoolean()) {
                return null;
            }
            UUID id = buf.m_130259_();
            String name = buf.m_130136_(16);
            return new GameProfile(id, name);
        }

        @Override
        public GameProfile m_7020_(GameProfile value) {
            if (value == null) {
                return null;
            }
            // Only the id and name are copied into the new profile; its other data is not carried
            // over.
            return new GameProfile(value.getId(), value.getName());
        }
    };

    public static void register() {
        EntityDataSerializers.m_135050_(GAME_PROFILE_SERIALIZER);
    }
}
