// Stand-in for the host (Minecraft): the registry of entity data serializers.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;

public class EntityDataSerializers {
    public static final List<EntityDataSerializer<?>> REGISTERED = new ArrayList<>();

    public static void m_135050_(EntityDataSerializer<?> serializer) { REGISTERED.add(serializer); }
}
