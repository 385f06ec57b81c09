/*
 * Keeps a few static level fields and stores the save block as a flat file of big-endian ints, the
 * format DataOutputStream writes, in the app's private storage. writeSaveData replaces the file
 * with the first length words. readSaveData reads them back in order up to a limit, so a reader
 * gets the whole block only when max is at least the length that was written. Neither method
 * throws: write errors are swallowed, and read errors come back as -1.
 */
package com.melnedor.retro_phoenix_arcade_game;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Level state that GameHud and SoundManager read, and the save block's file in the app's private
 * storage.
 */
final class LevelState {
    /** The key whose characters 1, 3, 4, 5, 7 and 9 encode the save block. */
    static final String keyText = "hud-save-block-key";
    private static final String SAVE_FILE = "save.dat";

    static int storedIndex;
    /** Its low four bits are the exec mode. */
    static int gameState;
    static int hudBase;

    private LevelState() {
    }

    /** Keeps the first length words in the save file. */
    static void writeSaveData(Context context, int[] words, int length) {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(context.openFileOutput(SAVE_FILE, Context.MODE_PRIVATE)))) {
            for (int index = 0; index < length; index++) {
                out.writeInt(words[index]);
            }
        } catch (IOException ignored) {
            // The old block stays; loadSaveData then reads that one.
        }
    }

    /** Reads at most max words into words; returns how many, or -1 when there is no save. */
    static int readSaveData(Context context, int[] words, int max) {
        int count = 0;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(context.openFileInput(SAVE_FILE)))) {
            // Reading stops at max even when the file holds more words, and a shorter file ends
            // with EOFException, which returns the words read so far.
            while (count < max) {
                words[count] = in.readInt();
                count++;
            }
        } catch (EOFException end) {
            return count;
        } catch (IOException e) {
            // Any other IOException, including a missing file since FileNotFoundException is one,
            // reports that there is no save.
            return -1;
        }
        return count;
    }
}
