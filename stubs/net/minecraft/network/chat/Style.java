// Stand-in for the host (Minecraft): colour and boldness of a text.
package net.minecraft.network.chat;

public record Style(TextColor color, Boolean bold) {
    public static final Style EMPTY = new Style(null, null);

    public Style m_131148_(TextColor color) { return new Style(color, bold); }
    public Style m_178520_(int rgb) { return new Style(TextColor.m_131266_(rgb), bold); }
    public Style m_131136_(Boolean bold) { return new Style(color, bold); }
}
