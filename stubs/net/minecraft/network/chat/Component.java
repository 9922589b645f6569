// Stand-in for the host (Minecraft): a chat text, literal or translated, with appended parts.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, new Object[0]); }

    String getString();
    MutableComponent m_6881_();
    MutableComponent m_6879_();
}
