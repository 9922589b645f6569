/*
 * Builds chat text: the prefix with section-sign color codes, and seconds as minutes:seconds.
 */
package net.belvivan.mylivesmod.helper;

public class Helper {

    public static String getProjectName() {
        return "MinecraftHelden";
    }

    // Chat-Präfix mit Farbcodes
    public static String getPrefix() {
        return "§f[§6" + getProjectName() + "§f]§r";
    }

    // Sekunden als mm:ss, 120 ergibt 02:00
    public static String formatTime(int seconds) {
        // 3725 gives 62:05; minutes are not capped at 59.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
