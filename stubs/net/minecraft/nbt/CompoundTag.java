// Stand-in for the host (Minecraft): NBT data by name, backed by a map.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads only the exact stored type, so an int read as boolean gives false; Minecraft converts
 * between numeric types.
 */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public Set<String> m_128431_() { return values.keySet(); }
    public void m_128473_(String key) { values.remove(key); }

    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void m_128365_(String key, Tag value) { values.put(key, value); }

    public int m_128451_(String key) { return values.get(key) instanceof Integer value ? value : 0; }
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean value && value; }
    public String m_128461_(String key) { return values.get(key) instanceof String value ? value : ""; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag value ? value : new CompoundTag(); }
}
