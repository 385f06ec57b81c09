/*
 * Checks the running MainActivity's screen bitmap against cells of the sprite sheet. Whole-screen
 * checks draw the expected cells into a fresh bitmap and compare it pixel for pixel; the other
 * checks sample single pixels against a cell's colour. start resets the shared GameState fields
 * that change what a frame draws. It decodes the sheet unscaled, as Sprites.load does, so cell
 * coordinates match, and blanks the screen so only the drawing under test remains.
 */
package com.melnedor.retro_phoenix_arcade_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What reaches the screen bitmap of the running MainActivity (1080 x 1920, scale 4), checked
 * against the cells of the sprite sheet, 32 pixels each, 16 a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DrawTest {
    private MainActivity activity;
    private Bitmap sheet;

    @Before
    public void start() {
        GameState.flags = 0;
        GameState.twoButtonLayout = GameState.gamepadActive = false;
        GameState.blinkCounter = GameState.modeMessageTimer = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        sheet = BitmapFactory.decodeResource(activity.getResources(), R$drawable.sprites, options);
        activity.screen.eraseColor(Color.BLACK);
    }

    /** The screen holds just these cells: each is {sprite, x, y, width, height}. */
    private void assertScreen(float[]... cells) {
        // The expected screen is drawn the way drawSprite draws an unmirrored cell, so sameAs
        // fails on any extra, missing or misplaced cell.
        Bitmap expected = Bitmap.createBitmap(activity.screen.getWidth(), activity.screen.getHeight(), Bitmap.Config.ARGB_8888);
        expected.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(expected);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        for (float[] cell : cells) {
            int sprite = (int) cell[0];
            Rect source = new Rect(sprite % 16 * 32, sprite / 16 * 32, sprite % 16 * 32 + 32, sprite / 16 * 32 + 32);
            canvas.drawBitmap(sheet, source, new RectF(cell[1], cell[2], cell[1] + cell[3], cell[2] + cell[4]), paint);
        }
        assertTrue(expected.sameAs(activity.screen));
    }

    private int colourOf(int sprite) {
        // The cell's centre pixel, enough to tell which icon covers a sampled screen point.
        return sheet.getPixel(sprite % 16 * 32 + 16, sprite / 16 * 32 + 16);
    }

    @Test
    public void drawStringPutsEachCharacterOneWidthApartInItsFont() {
        // Each font's glyphs begin at its base, with digits at base + 0 to 9 and letters from base
        // + 10, so Z is base + 35.
        int[] bases = {97, 153, 41};
        for (int font = 0; font < 3; font++) {
            activity.screen.eraseColor(Color.BLACK);
            activity.hud.drawString("Z9 ?", 100, 200, 32, 32, font);
            int base = bases[font];
            // The space advances one width but draws nothing, so '?' (base + 38) lands at 100 + 3
            // * 32 = 196.
            assertScreen(new float[] {base + 35, 100, 200, 32, 32}, new float[] {base + 9, 132, 200, 32, 32},
                    new float[] {base + 38, 196, 200, 32, 32});
        }
    }

    @Test
    public void compactStringGivesBackHalfACellAfterAFullStopAndAccentsGoAbove() {
        activity.hud.drawCompactString("a.b", 0, 0, 32, 32, 0);
        // After the full stop, 'b' moves back half a cell, from 64 to 48.
        assertScreen(new float[] {107, 0, 0, 32, 32}, new float[] {133, 32, 0, 32, 32}, new float[] {108, 48, 0, 32, 32});
        activity.screen.eraseColor(Color.BLACK);
        activity.hud.drawString("\u00e9\u00f1", 0, 64, 32, 32, 0);
        // Each accent is drawn in the same column as its letter, raised by a third of the height:
        // cell 145 over 'e' and cell 148 over 'n'.
        assertScreen(new float[] {111, 0, 64, 32, 32}, new float[] {145, 0, 64 - 32 / 3.0F, 32, 32},
                new float[] {120, 32, 64, 32, 32}, new float[] {148, 32, 64 - 32 / 3.0F, 32, 32});
    }

    @Test
    public void numbersAreRightAlignedAndDigitsCentred() {
        // 123 in font 1 puts 3 (cell 156) at x 300 and each digit before it one width further
        // left. A lone 0 and drawDigit's 5 in font 2 (cell 46) both land at 284, half a cell left
        // of x.
        activity.hud.drawNumber(300, 0, 123, 32, 1);
        activity.hud.drawNumber(300, 100, 0, 32, 0);
        activity.hud.drawDigit(300, 200, 5, 32, 2);
        assertScreen(new float[] {156, 300, 0, 32, 32}, new float[] {155, 268, 0, 32, 32}, new float[] {154, 236, 0, 32, 32},
                new float[] {97, 284, 100, 32, 32}, new float[] {46, 284, 200, 32, 32});
    }

    @Test
    public void controlsShowArrowsOrJoystickAndTheFireButtonHides() {
        GameState.controlMode = 0;
        activity.runFrame();
        Bitmap screen = activity.screen;
        assertEquals(colourOf(274), screen.getPixel(152, 1390));
        assertEquals(colourOf(282), screen.getPixel(270, 1322));
        // the arrow icon's upper edge: the left one points left, its mirrored copy right
        assertEquals(colourOf(1), screen.getPixel(179, 1453));
        assertEquals(colourOf(274), screen.getPixel(414, 1453));
        assertEquals(colourOf(1), screen.getPixel(361, 1453));
        // The fire icon is sampled 4 pixels into its cell rather than at its centre.
        int fire = sheet.getPixel(35 % 16 * 32 + 4, 35 / 16 * 32 + 16);
        assertEquals(fire, screen.getPixel(684, 1472));

        GameState.controlMode = 1;
        // In controlMode 1 with these flags the joystick cells appear, and the fire button's spot
        // shows cell 282 instead of the fire icon.
        GameState.flags = 0x30;
        activity.runFrame();
        assertEquals(colourOf(275), screen.getPixel(270, 1322));
        assertEquals(colourOf(276), screen.getPixel(270, 1472));
        assertEquals(colourOf(282), screen.getPixel(684, 1472));
    }

    @Test
    public void headerBlinksItsIconAndShowsTheGameModeWhileItsTimerRuns() {
        // At blinkCounter 8 the header shows cell 278, and at 9 cell 272. The mode message is
        // drawn while modeMessageTimer runs.
        GameState.blinkCounter = 8;
        GameState.modeMessageTimer = 1;
        GameState.gameMode = 1;
        activity.runFrame();
        Bitmap screen = activity.screen;
        assertEquals(colourOf(278), screen.getPixel(200, 72));
        // "game mode: hard" is centred on 540 at 960, so its 'h' is cell 11, at 652
        assertCell(114, 652, 960);

        GameState.blinkCounter = 9;
        activity.runFrame();
        assertEquals(colourOf(272), screen.getPixel(200, 72));
        Bitmap blank = Bitmap.createBitmap(480, 32, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.BLACK);
        // With the timer spent, the message's whole span is black: 15 characters of 32 pixels make
        // 480, starting at 300.
        assertTrue(blank.sameAs(Bitmap.createBitmap(screen, 300, 960, 480, 32)));

        GameState.modeMessageTimer = 1;
        GameState.gameMode = 0;
        activity.runFrame();
        // gameMode 0 puts cell 111 at the same spot.
        assertCell(111, 652, 960);
    }

    /** The screen shows cell sprite at x, y, unscaled, over black. */
    private void assertCell(int sprite, int x, int y) {
        for (int row = 0; row < 32; row++) {
            for (int column = 0; column < 32; column++) {
                int pixel = sheet.getPixel(sprite % 16 * 32 + column, sprite / 16 * 32 + row);
                // Transparent sheet pixels show the black screen beneath them.
                assertEquals(Color.alpha(pixel) == 0 ? Color.BLACK : pixel, activity.screen.getPixel(x + column, y + row));
            }
        }
    }
}
