/*
 * Holds every piece of shared game state as static fields with no behaviour, so any class reads
 * and writes them directly and they last as long as the process. Event handlers write the input
 * fields between frames on the main thread, and the next frame reads them. Because nothing resets
 * these fields, tests must clear any field they set.
 */
package com.melnedor.retro_phoenix_arcade_game;

/**
 * The game's shared state: options, input flags, touch and tap positions, the screen layout and
 * the values kept in the save block. MainActivity and ScreenMetrics fill the input and screen
 * fields; GameHud reads and writes the rest.
 */
final class GameState {
    // Options, stored in prefs "PHnOpts"; padButton5Action..padButton9Action are 0 for fire.
    static int padButton5Action, padButton6Action, padButton7Action, padButton8Action, padButton9Action, option6, option7, option8, option9, option10, option11, option12;
    /**
     * MainActivity copies volumePercent into GameGlobals.volumeSetting once the options are
     * loaded.
     */
    static int option14, volumePercent, option16, option17;
    /**
     * currentTime is whole seconds since the epoch, set at startup and again at the start of every
     * frame.
     */
    static int startTime, currentTime, controlMode, menuSelection;
    static boolean firstRun;

    // Key presses, cleared after each frame, and gamepad buttons, held until key up.
    static boolean keyUp, keyDown, keyLeft, keyRight;
    /**
     * actionKey1 is Enter, 2 is D-pad centre, 3 is Space, 4 to 6 are A, B and X, and 7 is Y or
     * Start.
     */
    static boolean actionKey1, actionKey2, actionKey3, actionKey4, actionKey5, actionKey6, actionKey7;
    /**
     * padButton1 to 4 are the D-pad's up, down, left and right; 5 to 8 are A, B, X and Y; 9 is R1,
     * 10 is Start and 11 is Select.
     */
    static boolean padButton1, padButton2, padButton3, padButton4, padButton5, padButton6, padButton7, padButton8, padButton9, padButton10, padButton11;
    static boolean gamepadActive, gamepadConnected;

    // What updateControls makes of the controls in this frame.
    static int inputLeft, inputRight, inputFire, inputSecondary, inputMisc, inputOther;
    static boolean firePressed, secondaryPressed;

    // Touch: the steering pointer, any other pointer, and the taps of pointers going down.
    static boolean touchDown, secondTouchDown, tapActive, secondTapActive, secondTapHeld;
    /**
     * Coordinates in view pixels, as MotionEvent reports them.
     */
    static float touchX, touchY, secondTouchX, secondTouchY, tapX, tapY, secondTapX, secondTapY;

    // Screen and layout, in pixels; scale is a whole number of at least 1.
    static int scale, screenWidth, screenHeight;
    static float centerX, spriteWidth, spriteHeight, cursorX, cursorY, hudOffset;
    static boolean cursorFlipped, twoButtonLayout, showButtonIcons, sliderEnabled;
    /**
     * The knob sits on the steering pointer while it is down and on the base otherwise;
     * MainActivity.getDirection compares the two.
     */
    static float joystickBaseX, joystickBaseY, joystickBaseSize, joystickKnobX, joystickKnobY, joystickKnobSize;
    static int flags, hudLayout, hudReady, stateCounter, blinkCounter, modeMessageTimer;

    // The values kept in the save block.
    static int savedValue1, savedValue2, savedValue3, saveFlag, storedOption1, storedOption2, gameMode;

    private GameState() {
    }
}
