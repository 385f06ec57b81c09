/*
 * Derives the layout from the display once at startup and writes it to the shared GameState fields
 * and bottomY. setUp must run before anything sizes bitmaps or reads the scale, the centre line or
 * the control area's top edge. isAlternateInput reads controlMode on every call, so it follows
 * option changes.
 */
package com.melnedor.retro_phoenix_arcade_game;

import android.util.DisplayMetrics;

/**
 * The screen's size and the game's layout on it: a game area of 256 * scale pixels at the top,
 * and the touch controls below it.
 */
final class ScreenMetrics {
    /** The cursor's size, in sprite widths. */
    static float cursorScale = 1.0F;
    /** The bottom of the game area. */
    static float bottomY;

    private ScreenMetrics() {
    }

    static void setUp(DisplayMetrics display) {
        GameState.screenWidth = display.widthPixels;
        GameState.screenHeight = display.heightPixels;
        // The largest whole scale at which the 256-pixel game area fits the shorter side:
        // 4 on a 1080 x 1920 screen.
        GameState.scale = Math.max(1, Math.min(display.widthPixels, display.heightPixels) / 256);
        GameState.centerX = display.widthPixels / 2.0F;
        // At scale 4 the control area starts at y 1024, the boundary that MainActivity's steering
        // test uses.
        bottomY = GameState.scale * 256.0F;
    }

    /**
     * True when the player chose the alternate input, the arrow zones of controlMode 0, over the
     * joystick.
     */
    static boolean isAlternateInput() {
        // Any controlMode other than 1, not only 0, counts as the alternate input.
        return GameState.controlMode != 1;
    }
}
