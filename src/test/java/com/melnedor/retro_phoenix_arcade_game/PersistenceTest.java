/*
 * Tests the game's storage through a real MainActivity. It covers options stored when the activity
 * goes down and read at the next launch, and the save block that GameHud.saveAll writes and
 * loadSaveData with applySaveData reads back. It also covers that block's raw word form through
 * LevelState, the Engine.codec packer, the slot table and the one-time first-launch flag. Because
 * the game keeps its state in static fields, each test sets those fields by hand before and
 * between calls, so an expected value can only have come from storage. Robolectric clears app
 * storage between tests, so each test begins on a first run.
 */
package com.melnedor.retro_phoenix_arcade_game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Options, the save block, the slot table and first launch, through the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
    @Test
    public void optionsHaveDefaultsOnAFirstRunAndSurviveARestart() {
        // Values planted before launch show that a first run overwrites them: option17 becomes its
        // default 121 and startTime is stamped with currentTime.
        GameState.option17 = 5;
        GameState.startTime = 0;
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, GameState.padButton5Action);
        assertEquals(100, GameState.volumePercent);
        assertEquals(121, GameState.option17);
        assertEquals(GameState.currentTime, GameState.startTime);
        // Changed after launch, these reach storage only through the pause, stop and destroy
        // sequence below.
        GameState.padButton7Action = 1;
        GameState.volumePercent = 60;
        GameState.controlMode = 1;
        first.pause().stop().destroy();
        // Reset so that the 1, 60 and 1 asserted after the second launch can only come from what
        // the first launch stored.
        GameState.padButton7Action = 0;
        GameState.volumePercent = 100;
        GameState.controlMode = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, GameState.padButton7Action);
        assertEquals(60, GameState.volumePercent);
        // Loading the volume option also copies it into GameGlobals.volumeSetting.
        assertEquals(60, GameGlobals.volumeSetting);
        assertEquals(1, GameState.controlMode);
    }

    @Test
    public void saveAllWritesABlockThatLoadsBackAndAChangedWordIsRefused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameState.savedValue1 = 7;
        GameState.savedValue2 = 8;
        GameState.savedValue3 = 9;
        GameState.gameMode = 1;
        LevelState.storedIndex = 3;
        GameState.storedOption2 = 4;
        // progressCells gets a known pattern, 5 in cells 100 to 199 and 42 at index 2047, and is
        // cloned so the whole array can be compared after the round trip.
        Arrays.fill(GameHud.progressCells, 0);
        Arrays.fill(GameHud.progressCells, 100, 200, 5);
        GameHud.progressCells[2047] = 42;
        int[] progress = GameHud.progressCells.clone();
        activity.hud.saveAll(activity);

        // Zeroing every saved field before loading means each later assert proves that its value
        // came from the block.
        GameState.savedValue1 = GameState.savedValue2 = GameState.savedValue3 = GameState.gameMode = 0;
        LevelState.storedIndex = GameState.storedOption2 = 0;
        Arrays.fill(GameHud.progressCells, 0);
        GameHud hud = new GameHud(activity);
        // loadSaveData returns the stored savedValue1, 7; the other fields are checked only after
        // applySaveData has run.
        assertEquals(7, hud.loadSaveData(activity));
        hud.applySaveData();
        assertEquals(8, GameState.savedValue2);
        assertEquals(9, GameState.savedValue3);
        assertEquals(1, GameState.gameMode);
        assertEquals(3, LevelState.storedIndex);
        assertEquals(4, GameState.storedOption2);
        assertArrayEquals(progress, GameHud.progressCells);

        int[] words = new int[2320];
        // readSaveData copies the stored block as words into a 2320-word buffer and returns how
        // many it filled; writing it back with word 20 raised by one gives a block that
        // loadSaveData refuses.
        int length = LevelState.readSaveData(activity, words, words.length);
        words[20]++;
        LevelState.writeSaveData(activity, words, length);
        GameState.savedValue1 = 99;
        // A refused block loads as 0 and leaves savedValue1 at 99, so a failed load does not touch
        // the statics.
        assertEquals(0, new GameHud(activity).loadSaveData(activity));
        assertEquals(99, GameState.savedValue1);
    }

    @Test
    public void noSaveWritesTheEmptyBlockWhichLoadsAsZeros() {
        // The launch clears a saveFlag set before it to 0. Loading on this fresh storage then
        // gives 0, zeros savedValue1 and leaves saveFlag at 1.
        GameState.saveFlag = 1;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, GameState.saveFlag);
        GameState.saveFlag = 1;
        GameState.savedValue1 = 5;
        assertEquals(0, activity.hud.loadSaveData(activity));
        assertEquals(0, GameState.savedValue1);
        assertEquals(1, GameState.saveFlag);

        GameState.savedValue1 = 5;
        activity.hud.saveAll(activity);
        // resetSaveBlock after saveAll replaces the saved 5 with the empty block, which loads as
        // 0.
        activity.hud.resetSaveBlock(activity);
        assertEquals(0, activity.hud.loadSaveData(activity));
        assertEquals(0, GameState.savedValue1);
    }

    @Test
    public void codecRoundTripsAndStaysWithinTheBuffers() {
        // The input mixes a zero run, four 7s, three 9s, single values, a negative and
        // Integer.MIN_VALUE; decompress returns the word count and must give back each word
        // exactly.
        int[] mixed = {0, 0, 0, 0, 5, 6, 7, 7, 7, 7, -3, 0, 1, 2, 2, Integer.MIN_VALUE, 9, 9, 9};
        // Both buffers hold 2112 words, 64 more than the largest input of 2048.
        int[] packed = new int[2112];
        int[] unpacked = new int[2112];
        Engine.codec.compress(packed, mixed, mixed.length);
        assertEquals(mixed.length, Engine.codec.decompress(unpacked, packed));
        assertArrayEquals(mixed, Arrays.copyOf(unpacked, mixed.length));

        int[] distinct = new int[2048];
        for (int index = 0; index < distinct.length; index++) {
            // Multiplying by 7919 and adding 1 makes all 2048 values differ, leaving nothing to
            // collapse, so the packed form must fit within the 64 words of headroom.
            distinct[index] = index * 7919 + 1;
        }
        packed = new int[2112];
        assertTrue(Engine.codec.compress(packed, distinct, 2048) <= 2112);
        assertEquals(2048, Engine.codec.decompress(unpacked, packed));
        assertArrayEquals(distinct, Arrays.copyOf(unpacked, 2048));

        // 2048 zeros pack to at most two words, and an all-zero packed buffer decodes to a length
        // of 0.
        assertTrue(Engine.codec.compress(packed, new int[2048], 2048) <= 2);
        assertEquals(0, Engine.codec.decompress(unpacked, new int[32]));
    }

    @Test
    public void slotsComeBackAndUnsetOnesReadMinusOne() {
        Context context = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] slots = new int[8];
        // On fresh storage all 8 slots read -1; saved values, including 0, then come back
        // unchanged.
        GameHud.loadSlots(context, slots);
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, -1, -1}, slots);
        int[] saved = {3, 0, 7, 1, 2, 9, 4, 6};
        GameHud.saveSlots(context, saved);
        GameHud.loadSlots(context, slots);
        assertArrayEquals(saved, slots);
    }

    @Test
    public void firstLaunchIsTrueOnceThenFalseForGood() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first call answers true, and both a second call and a new activity on the same
        // storage answer false.
        assertTrue(activity.hud.isFirstLaunch(activity));
        assertFalse(activity.hud.isFirstLaunch(activity));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(next.hud.isFirstLaunch(next));
    }
}
