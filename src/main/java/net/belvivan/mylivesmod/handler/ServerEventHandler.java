/*
 * Stores lives per player UUID in a properties file in the working directory. Every read loads the
 * whole file afresh, and every save loads it, changes one key and rewrites it all, so nothing is
 * cached between calls; a missing file reads as empty.
 */
package net.belvivan.mylivesmod.handler;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

import net.belvivan.mylivesmod.MyLivesMod;

/**
 * Keeps each player's lives in one file in the server's working directory, so they outlast a
 * restart.
 */
public class ServerEventHandler {
    private static final Path LIVES_FILE = Path.of("mylives.properties");

    public static void saveMyLivesData(UUID playerUUID, int lives) {
        // Loading first keeps the other players' entries, since store rewrites the whole file.
        Properties data = loadMyLivesData();
        data.setProperty(playerUUID.toString(), Integer.toString(lives));
        try (Writer writer = Files.newBufferedWriter(LIVES_FILE)) {
            data.store(writer, "Leben je Spieler");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Ein Spieler, den die Datei nicht kennt, hat die Startanzahl der Leben
    public static int getMyLives(UUID playerUUID) {
        String lives = loadMyLivesData().getProperty(playerUUID.toString());
        // A value that is not a whole number makes parseInt throw NumberFormatException.
        return lives == null ? MyLivesMod.getAnzahlLeben() : Integer.parseInt(lives);
    }

    private static Properties loadMyLivesData() {
        Properties data = new Properties();
        if (Files.exists(LIVES_FILE)) {
            try (Reader reader = Files.newBufferedReader(LIVES_FILE)) {
                data.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }
}
