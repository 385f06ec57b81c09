/*
 * Launches MainActivity under Robolectric on a 360 by 640 dp xxhdpi screen and lets the main
 * looper run frames. It then checks the shared static GameState and pixels of the activity's
 * screen bitmap, and writes that bitmap to target/screen.png. A second test reaches the activity's
 * GameHud to check elapsedTime, pingPong and isDemoMode, setting the static time fields directly.
 */
package com.melnedor.retro_phoenix_arcade_game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start: MainActivity launched by the host runs frames through the real parts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {
    @Test
    public void startRunsFramesAndWritesTheScreen() throws Exception {
        // setup() drives the activity through create, start and resume, so it is running before
        // the clock is advanced.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        GameState.modeMessageTimer = 100;
        // Robolectric's main looper is paused, so nothing posted runs until idleFor advances the
        // clock; ten frame periods let the frame callbacks run several times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.FRAME_MILLIS * 10));
        assertEquals(1, GameState.hudReady);
        // Under these qualifiers the display is 1080 by 1920 pixels, and the expected scale of 4
        // is checked against that size.
        assertEquals(4, GameState.scale);
        Bitmap screen = activity.screen;
        // the control background below the game area, drawn by drawControls
        assertNotEquals(Color.BLACK, screen.getPixel(2, GameState.screenHeight - 2));
        // the header drawn by drawHeader
        assertNotEquals(Color.BLACK, screen.getPixel(24 * 4 + 64, 64));
        // The path is relative to the working directory; FileOutputStream throws if the folder is
        // missing, and mkdirs just returns false when it already exists.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void smallCalls() {
        GameHud hud = Robolectric.buildActivity(MainActivity.class).setup().get().hud;
        // elapsedTime gives currentTime minus startTime, here 42, but a startTime of 0 gives 0
        // rather than currentTime.
        GameState.startTime = GameState.currentTime - 42;
        assertEquals(42, hud.elapsedTime());
        GameState.startTime = 0;
        assertEquals(0, hud.elapsedTime());
        int[] bounced = new int[7];
        for (int value = 0; value < 7; value++) {
            // With bounds 10 and 13, values 0 to 3 climb 10, 11, 12, 13 and values 4 to 6 fall
            // back 12, 11, 10.
            bounced[value] = hud.pingPong(value, 10, 13);
        }
        assertArrayEquals(new int[] {10, 11, 12, 13, 12, 11, 10}, bounced);
        assertFalse(GameHud.isDemoMode());
    }
}
