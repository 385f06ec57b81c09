/*
 * Runs the SoundManager built by a launched MainActivity against a shadow SoundPool that counts
 * loads and logs every play and stop. Tests queue sound bits and run single frames to check which
 * plays and stops each frame produces. Bits queued with SoundManager.queueSounds reach the pool
 * only when runFrame runs. stopAll, stopPhMoves and the tone-generator calls act at once. The
 * shadow's state and LevelState.gameState are static, so start() resets them before each launch.
 */
package com.melnedor.retro_phoenix_arcade_game;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToneGenerator;

/** The SoundManager that the running MainActivity created, played through its frames. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.RecordingSoundPool.class)
public class SoundTest {
    // Sound ids in the order loadSounds loads the assets.
    private static final int SELECT = 1, DRUM_BEAT = 3, WB_MOVE0 = 10, WB_MOVE5 = 15, PH_MOVE1 = 21, PH_MOVE2 = 22, MOTHER_SHIP = 23, THEME1 = 27;

    /** Hands out ids on load and records each play ("sound volume priority loop") and stop. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool {
        static int loads;
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected int load(AssetFileDescriptor file, int priority) {
            // Preincrement makes the first loaded asset id 1, so the 28 assets get ids 1 to 28.
            return ++loads;
        }

        @Implementation
        protected int play(int soundId, float left, float right, int priority, int loop, float rate) {
            // Only the left volume is recorded; right and rate are not checked.
            calls.add("play " + soundId + " " + left + " " + priority + " " + loop);
            // A stream id of 100 plus the sound id lets a stop line name its sound: DRUM_BEAT, id
            // 3, plays on stream 103.
            return 100 + soundId;
        }

        @Implementation
        protected void stop(int streamId) {
            calls.add("stop " + streamId);
        }
    }

    private MainActivity activity;

    @Before
    public void start() {
        RecordingSoundPool.loads = 0;
        RecordingSoundPool.calls.clear();
        LevelState.gameState = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void frame(int sounds) {
        SoundManager.queueSounds(sounds);
        activity.runFrame();
    }

    private void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), RecordingSoundPool.calls);
        RecordingSoundPool.calls.clear();
    }

    @Test
    public void allAssetsLoadAndAQueuedSoundPlaysOnceOnTheNextFrame() {
        assertEquals(28, RecordingSoundPool.loads);
        // Bit 0x2 plays SELECT once at full volume, priority 0 and no loop; the empty frame after
        // it plays nothing, so one frame uses up a queued bit.
        frame(0x2);
        assertCalls("play " + SELECT + " 1.0 0 0");
        frame(0);
        assertCalls();
        frame(0x8);
        // Loop -1 repeats forever in SoundPool, so the drum holds stream 103 until stopAll stops
        // it.
        assertCalls("play " + DRUM_BEAT + " 1.0 0 -1");
        activity.sounds.stopAll();
        assertCalls("stop " + (100 + DRUM_BEAT));
    }

    @Test
    public void walkSoundsPlayInWalkModesWithACooldownThatEndsWithTheWalk() {
        // In game state 0x12 the walk bit 0x400 plays nothing. In 0x13 it plays WB_MOVE0, a second
        // frame with the bit plays nothing, and the first frame without it stops stream 110, after
        // which the bit plays again. Bit 0x8000 picks WB_MOVE5 in the same state.
        LevelState.gameState = 0x12;
        frame(0x400);
        assertCalls();
        LevelState.gameState = 0x13;
        frame(0x400);
        assertCalls("play " + WB_MOVE0 + " 1.0 0 0");
        frame(0x400);
        assertCalls();
        frame(0);
        assertCalls("stop " + (100 + WB_MOVE0));
        frame(0x400);
        assertCalls("play " + WB_MOVE0 + " 1.0 0 0");
        frame(0x8000);
        assertCalls("play " + WB_MOVE5 + " 1.0 0 0");
    }

    @Test
    public void themeTwoWaitsForThemeOneAndTheMotherShipPlaysTwice() {
        // With bits 0x8000000 and 0x10000000 queued together, only THEME1 plays, at half volume
        // and priority 1.
        frame(0x8000000 | 0x10000000);
        assertCalls("play " + THEME1 + " 0.5 1 0");
        frame(0x800000);
        // Loop 1 means one repeat in SoundPool, so MOTHER_SHIP sounds twice.
        assertCalls("play " + MOTHER_SHIP + " 1.0 2 1");
    }

    @Test
    public void volumeScalesLaterSoundsAndTheToneGeneratorIsRebuilt() {
        // A 60 percent setting scales the volume of later plays to 0.6.
        activity.sounds.setVolumePercent(60);
        frame(0x2);
        assertCalls("play " + SELECT + " 0.6 0 0");
        // ShadowToneGenerator records each tone: one beep adds one, and a beep after
        // releaseToneGenerator records nothing.
        int tones = ShadowToneGenerator.getPlayedTones().size();
        activity.sounds.beep();
        assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());
        activity.sounds.releaseToneGenerator();
        activity.sounds.beep();
        assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void phoenixMovesSwitchAndStop() {
        // switchToPhMove1 takes effect on the next frame, starting PH_MOVE1 looping at priority 1.
        // Repeating the same switch plays nothing, and switching to PH_MOVE2 stops stream 121
        // before playing PH_MOVE2 once.
        activity.sounds.switchToPhMove1();
        frame(0);
        assertCalls("play " + PH_MOVE1 + " 1.0 1 -1");
        activity.sounds.switchToPhMove1();
        frame(0);
        assertCalls();
        activity.sounds.switchToPhMove2();
        frame(0);
        assertCalls("stop " + (100 + PH_MOVE1), "play " + PH_MOVE2 + " 1.0 1 0");
        // stopPhMoves needs no frame: stream 122 is stopped at once.
        activity.sounds.stopPhMoves();
        assertCalls("stop " + (100 + PH_MOVE2));
    }
}
