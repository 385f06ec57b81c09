/*
 * Provides the arcade game's on-screen controls, bitmap text drawing, menu navigation and
 * persistence of options and save data, all through static fields on GameState and the Engine
 * helpers. layoutControls computes the geometry of the touch controls below the 256-unit play
 * area, and both updateControls (turns touches and gamepad buttons into per-frame input flags) and
 * drawControls (draws those controls) read it. Options go to SharedPreferences, while save data
 * goes through LevelState as an int block whose words are XOR-and-offset encoded and checked by a
 * checksum. The expected order is loadSaveData, then applySaveData, which copies the decoded words
 * into GameState, LevelState and progressCells.
 */
package com.melnedor.retro_phoenix_arcade_game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the control layout computed by layoutControls and the two save buffers; all other game
 * state it reads and writes lives in GameState.
 */
class GameHud {
    /**
     * Progress words restored by applySaveData from the decoded save block; its 2048 entries match
     * the count that writeSaveData passes to the compressor.
     */
    static int[] progressCells = new int[2048];
    static int[] charTable = {17224, 17178, 17227, 17230, 17182, 17225, 17229, 17227, 17230, 17182, 17230, 17182, 17218, 17175,
            17178, 17224};
    private float leftArrowX;
    private float leftArrowY;
    private float rightArrowX;
    private float rightArrowY;
    private float leftIconX;
    private float leftIconY;
    private float arrowIconWidth;
    private float arrowIconHeight;
    private float rightIconX;
    private float rightIconY;
    private float arrowButtonSize;
    private float leftZoneEnd;
    private float rightZoneStart;
    private float rightZoneEnd;
    /**
     * Edge latch for the fire button: set once a press has registered, so a held touch in the
     * two-button layout fires only on its first frame.
     */
    private int fireLatch;
    /**
     * Edge latch for the second round button, working the same way as fireLatch.
     */
    private int secondLatch;
    private float controlTop;
    private float controlWidth;
    private float controlHeight;
    private float halfWidth;
    private float controlCenterY;
    private float quarterWidth;
    private float joystickCenterY;
    private float joystickSize;
    private float knobScale;
    private float fireX;
    private float fireY;
    private float fireWidth;
    private float fireHeight;
    private float firstButtonX;
    private float firstButtonY;
    private float secondButtonX;
    private float secondButtonY;
    private float roundButtonSize;
    private float firstIconX;
    private float firstIconY;
    private float secondIconX;
    private float secondIconY;
    private float firstIconWidth;
    private float firstIconHeight;
    private float secondIconWidth;
    private float secondIconHeight;
    /**
     * Raw encoded block as read or written through LevelState: word 0 holds the length, words
     * 1..15 hold encoded header values, word 16 holds the checksum and compressed progress data
     * starts at word 17.
     */
    private int[] saveBuffer = new int[2320];
    /**
     * Decoded copy of saveBuffer filled by loadSaveData, using the same word positions;
     * applySaveData reads it afterwards.
     */
    private int[] loadedData = new int[2320];

    /**
     * Does no setup of its own; loadOptions and layoutControls have to run before the input and
     * drawing methods see sensible values.
     */
    GameHud(Context context) {
    }

    /**
     * Restores factory settings when readStoredOptions finds nothing saved. It is the only place
     * here that sets firstRun to true. It stamps startTime with the current time so that
     * elapsedTime counts from this first run.
     */
    private void applyDefaultOptions(Context context) {
        GameState.padButton5Action = 1;
        GameState.padButton6Action = 1;
        GameState.padButton7Action = 0;
        GameState.padButton8Action = 0;
        GameState.padButton9Action = 0;
        GameState.option6 = 0;
        GameState.option7 = 0;
        GameState.option8 = 0;
        GameState.option9 = 0;
        GameState.option10 = 0;
        GameState.option11 = 0;
        GameState.option12 = 0;
        // Taking the current time makes elapsedTime non-zero from now on, since a startTime of 0
        // makes elapsedTime return 0.
        GameState.startTime = GameState.currentTime;
        GameState.option14 = Engine.profile.defaultOption(context);
        GameState.volumePercent = 100;
        GameState.option16 = 0;
        GameState.option17 = 121;
        GameState.controlMode = 0;
        GameState.firstRun = true;
    }

    /**
     * Reads eight ints stored under the keys CLF0..CLF7 into slots, which needs at least 8
     * elements. A key that is missing reads as -1.
     */
    static void loadSlots(Context context, int[] slots) {
        SharedPreferences preferences = context.getSharedPreferences("CLF", 0);
        for (int index = 0; index < 8; index++) {
            slots[index] = preferences.getInt("CLF" + index, -1);
        }
    }

    /**
     * Returns false when no options were saved, so initOptions falls back to applyDefaultOptions.
     * Otherwise it fills every option from the keys O1..O9 and Oa..Oi that saveOptions writes.
     */
    private boolean readStoredOptions(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PHnOpts", 0);
        // 10 marks options that were never saved
        if ((GameState.padButton5Action = preferences.getInt("O1", 10)) == 10) {
            // A stored padButton5Action of 10 is read as never saved as well.
            return false;
        }
        GameState.padButton6Action = preferences.getInt("O2", 0);
        GameState.padButton7Action = preferences.getInt("O3", 0);
        GameState.padButton8Action = preferences.getInt("O4", 0);
        GameState.padButton9Action = preferences.getInt("O5", 0);
        GameState.option6 = preferences.getInt("O6", 0);
        GameState.option7 = preferences.getInt("O7", 0);
        GameState.option8 = preferences.getInt("O8", 0);
        GameState.option9 = preferences.getInt("O9", 0);
        GameState.option10 = preferences.getInt("Oa", 0);
        GameState.option11 = preferences.getInt("Ob", 0);
        GameState.option12 = preferences.getInt("Oc", 0);
        // A missing Od key reads as the current time, matching the default path.
        GameState.startTime = preferences.getInt("Od", GameState.currentTime);
        GameState.option14 = preferences.getInt("Oe", Engine.profile.defaultOption(context));
        GameState.volumePercent = preferences.getInt("Of", 100);
        GameState.option16 = preferences.getInt("Og", 0);
        // When Oh is absent but O1 is present, option17 becomes 0 here, not the 121 that
        // applyDefaultOptions uses.
        GameState.option17 = preferences.getInt("Oh", 0);
        GameState.controlMode = preferences.getInt("Oi", 0);
        return true;
    }

    /**
     * Wraps menuSelection within [min, max]. For example, with min 0 and max 3, pressing up at 0
     * gives -1, which wraps to 3. Returns true on any action key, and keyRight also counts as
     * confirming a vertical menu.
     */
    static boolean navigateVertical(int min, int max) {
        if (GameState.keyUp && --GameState.menuSelection < min) {
            GameState.menuSelection = max;
        }
        if (GameState.keyDown && ++GameState.menuSelection > max) {
            GameState.menuSelection = min;
        }
        return isActionPressed() | GameState.keyRight;
    }

    /**
     * Same wrap-around as navigateVertical, but confirms on any key reported by isAnyPressed,
     * including left.
     */
    static boolean navigateVerticalAny(int min, int max) {
        if (GameState.keyUp && --GameState.menuSelection < min) {
            GameState.menuSelection = max;
        }
        if (GameState.keyDown && ++GameState.menuSelection > max) {
            GameState.menuSelection = min;
        }
        return isAnyPressed();
    }

    /**
     * Moves the selection with left and right and wraps it the same way. Because those keys now
     * move the selection, only the action keys confirm.
     */
    static boolean navigateHorizontal(int min, int max) {
        if (GameState.keyLeft && --GameState.menuSelection < min) {
            GameState.menuSelection = max;
        }
        if (GameState.keyRight && ++GameState.menuSelection > max) {
            GameState.menuSelection = min;
        }
        return isActionPressed();
    }

    /**
     * Writes back the eight slots that loadSlots reads. apply commits to the in-memory preferences
     * at once and writes to disk in the background.
     */
    static void saveSlots(Context context, int[] slots) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CLF", 0).edit();
        for (int index = 0; index < 8; index++) {
            editor.putInt("CLF" + index, slots[index]);
        }
        editor.apply();
    }

    /**
     * Releases all eleven gamepad button flags so that a held button does not carry over into the
     * next screen.
     */
    static void clearPadButtons() {
        GameState.padButton11 = false;
        GameState.padButton10 = false;
        GameState.padButton9 = false;
        GameState.padButton8 = false;
        GameState.padButton7 = false;
        GameState.padButton6 = false;
        GameState.padButton5 = false;
        GameState.padButton4 = false;
        GameState.padButton3 = false;
        GameState.padButton2 = false;
        GameState.padButton1 = false;
    }

    /**
     * Releases every menu direction and action key so the next menu frame starts with nothing
     * pressed.
     */
    static void clearKeys() {
        GameState.actionKey7 = false;
        GameState.actionKey6 = false;
        GameState.actionKey5 = false;
        GameState.actionKey4 = false;
        GameState.actionKey3 = false;
        GameState.actionKey2 = false;
        GameState.actionKey1 = false;
        GameState.keyRight = false;
        GameState.keyLeft = false;
        GameState.keyDown = false;
        GameState.keyUp = false;
    }

    /**
     * Clears the per-frame control outputs. updateControls calls this first, so each flag reflects
     * only the current frame.
     */
    static void clearInputs() {
        GameState.inputSecondary = 0;
        GameState.inputFire = 0;
        GameState.inputRight = 0;
        GameState.inputLeft = 0;
        GameState.inputMisc = 0;
        GameState.secondaryPressed = false;
        GameState.firePressed = false;
    }

    /**
     * Draws the menu cursor only while a gamepad is in use and bit value 4 of GameState.flags is
     * clear, scaling sprite 29 by ScreenMetrics.cursorScale.
     */
    static void drawCursor() {
        if (GameState.gamepadActive && (GameState.flags & 4) == 0) {
            float width = GameState.spriteWidth;
            float height = GameState.spriteHeight;
            // loadSize overwrites GameState.spriteWidth and spriteHeight with the size of sprite
            // 29, which is why the caller's values are saved above and put back afterwards.
            Engine.sprites.loadSize(29);
            Engine.sprites.drawSprite(29, GameState.cursorX, GameState.cursorY - GameState.spriteWidth * ScreenMetrics.cursorScale / 2.0F, GameState.spriteWidth * ScreenMetrics.cursorScale, GameState.spriteHeight * ScreenMetrics.cursorScale, GameState.cursorFlipped, false);
            // restore the size measured before
            GameState.spriteWidth = width;
            GameState.spriteHeight = height;
        }
    }

    /**
     * Draws text one cell per character, starting at x and moving right by width each time. font
     * selects the sprite range: glyph+97 for 0, glyph+153 for 1 and glyph+41 for 2. A null text
     * draws nothing.
     */
    private void drawText(String text, float x, float y, float width, float height, boolean compact, int font) {
        if (text == null) {
            return;
        }
        // Lower-casing first lets capitals share the lower-case letter glyphs and the lower-case
        // Latin-1 accent tests.
        String lower = text.toLowerCase();
        for (int index = 0; index < lower.length(); index++) {
            char ch = lower.charAt(index);
            // 41 is the glyph left in place for a comma, which matches none of the branches below.
            int glyph = 41;
            int accent;
            // The block sets glyph (a slot within the font, or -1 to draw nothing) and accent (an
            // absolute sprite index, or -1). Paths that leave with break keep the accent chosen
            // for Latin-1 letters, while paths that fall out the bottom clear it.
            resolve: {
                if (ch >= '0' && ch <= '9') {
                    // Digits take slots 0..9; for example '7' is 55 - 48 = 7.
                    glyph = ch - 48;
                } else if (ch >= 'a' && ch <= 'z') {
                    // Letters follow the digits: 'a' (97) gives 10 and 'z' gives 35.
                    glyph = ch - 87;
                } else if (ch == ' ') {
                    glyph = -1;
                } else if (ch == '.') {
                    glyph = 36;
                } else if (ch == '-') {
                    glyph = 37;
                } else if (ch == '?') {
                    glyph = 38;
                } else if (ch == ':') {
                    glyph = 39;
                } else if (ch == '!') {
                    glyph = 40;
                } else if (ch != ',') {
                    if (ch == '/') {
                        glyph = 42;
                    } else if (ch == '^') {
                        glyph = 43;
                    } else if (ch == '\'') {
                        glyph = 44;
                    } else if (ch == '+') {
                        glyph = 45;
                    } else if (ch == '=') {
                        glyph = 46;
                    } else if (ch == '@') {
                        glyph = 47;
                    } else if (ch == '*') {
                        glyph = 53;
                    } else if (ch == '(') {
                        glyph = 54;
                    } else if (ch == ')') {
                        glyph = 55;
                    } else {
                        // From here on, characters below U+0080 that matched nothing above fall
                        // through to glyph -1, so they draw nothing.
                        if (ch >= '\u0080') {
                            // accent mark drawn above the base letter
                            if (font == 0) {
                                // Accent sprites are absolute indices, not offsets from the font
                                // base. Each font has five: acute, circumflex, grave, tilde and
                                // diaeresis, in that order (145..149 for font 0).
                                if (ch == '\u00e1' || ch == '\u00e9' || ch == '\u00ed' || ch == '\u00f3'
                                        || ch == '\u00fa' || ch == '\u00fd') {
                                    accent = 145;
                                } else if (ch == '\u00e2' || ch == '\u00ea' || ch == '\u00ee'
                                        || ch == '\u00f4' || ch == '\u00fb') {
                                    accent = 146;
                                } else if (ch == '\u00e0' || ch == '\u00e8' || ch == '\u00ec'
                                        || ch == '\u00f2' || ch == '\u00f9') {
                                    accent = 147;
                                } else if (ch == '\u00e3' || ch == '\u00f1' || ch == '\u00f5') {
                                    accent = 148;
                                } else if (ch == '\u00e4' || ch == '\u00eb' || ch == '\u00ef'
                                        || ch == '\u00f6' || ch == '\u00fc' || ch == '\u00ff') {
                                    accent = 149;
                                } else {
                                    accent = -1;
                                }
                            } else if (font == 1) {
                                if (ch == '\u00e1' || ch == '\u00e9' || ch == '\u00ed' || ch == '\u00f3'
                                        || ch == '\u00fa' || ch == '\u00fd') {
                                    accent = 201;
                                } else if (ch == '\u00e2' || ch == '\u00ea' || ch == '\u00ee'
                                        || ch == '\u00f4' || ch == '\u00fb') {
                                    accent = 202;
                                } else if (ch == '\u00e0' || ch == '\u00e8' || ch == '\u00ec'
                                        || ch == '\u00f2' || ch == '\u00f9') {
                                    accent = 203;
                                } else if (ch == '\u00e3' || ch == '\u00f1' || ch == '\u00f5') {
                                    accent = 204;
                                } else if (ch == '\u00e4' || ch == '\u00eb' || ch == '\u00ef'
                                        || ch == '\u00f6' || ch == '\u00fc' || ch == '\u00ff') {
                                    accent = 205;
                                } else {
                                    accent = -1;
                                }
                            } else if (font == 2) {
                                if (ch == '\u00e1' || ch == '\u00e9' || ch == '\u00ed' || ch == '\u00f3'
                                        || ch == '\u00fa' || ch == '\u00fd') {
                                    accent = 89;
                                } else if (ch == '\u00e2' || ch == '\u00ea' || ch == '\u00ee'
                                        || ch == '\u00f4' || ch == '\u00fb') {
                                    accent = 90;
                                } else if (ch == '\u00e0' || ch == '\u00e8' || ch == '\u00ec'
                                        || ch == '\u00f2' || ch == '\u00f9') {
                                    accent = 91;
                                } else if (ch == '\u00e3' || ch == '\u00f1' || ch == '\u00f5') {
                                    accent = 92;
                                } else if (ch == '\u00e4' || ch == '\u00eb' || ch == '\u00ef'
                                        || ch == '\u00f6' || ch == '\u00fc' || ch == '\u00ff') {
                                    accent = 93;
                                } else {
                                    accent = -1;
                                }
                            } else {
                                accent = -1;
                            }
                            // base letter for Latin-1 characters
                            if (ch < '\u00c0' || ch > '\u00c6') {
                                if (ch == '\u00c7') {
                                    glyph = 12;
                                    break resolve;
                                }
                                if (ch >= '\u00c8' && ch <= '\u00cb') {
                                    glyph = 14;
                                    break resolve;
                                }
                                if (ch >= '\u00cc' && ch <= '\u00cf') {
                                    glyph = 18;
                                    break resolve;
                                }
                                if (ch == '\u00d0') {
                                    glyph = 14;
                                    break resolve;
                                }
                                if (ch == '\u00d1') {
                                    glyph = 23;
                                    break resolve;
                                }
                                if (ch >= '\u00d2' && ch <= '\u00d6' || ch == '\u00d8') {
                                    glyph = 24;
                                    break resolve;
                                }
                                if (ch >= '\u00d9' && ch <= '\u00dc') {
                                    glyph = 30;
                                    break resolve;
                                }
                                if (ch == '\u00dd') {
                                    glyph = 34;
                                    break resolve;
                                }
                                if (ch == '\u00de') {
                                    glyph = 29;
                                    break resolve;
                                }
                                if (ch == '\u00df') {
                                    glyph = 11;
                                    break resolve;
                                }
                                // Lower-case Latin-1 letters are matched by nested exclusions.
                                // When a range matches, its inner block is skipped and control
                                // lands on the assignment just after it: à..æ reach 10, ç reaches
                                // 12 and è..ë or ð reach 14.
                                if (ch < '\u00e0' || ch > '\u00e6') {
                                    if (ch != '\u00e7') {
                                        if (ch < '\u00e8' || ch > '\u00eb') {
                                            if (ch >= '\u00ec' && ch <= '\u00ef') {
                                                glyph = 18;
                                                break resolve;
                                            }
                                            if (ch != '\u00f0') {
                                                if (ch != '\u00f1') {
                                                    if ((ch < '\u00f2' || ch > '\u00f6') && ch != '\u00f8') {
                                                        if (ch < '\u00f9' || ch > '\u00fc') {
                                                            if (ch != '\u00fd') {
                                                                if (ch == '\u00fe') {
                                                                    glyph = 29;
                                                                    break resolve;
                                                                }
                                                                // Any other character from U+0080 up, symbols
                                                                // included, gets glyph -1 and draws nothing.
                                                                if (ch != '\u00ff') {
                                                                    glyph = -1;
                                                                    break resolve;
                                                                }
                                                            }
                                                            glyph = 34;
                                                            break resolve;
                                                        }
                                                        glyph = 30;
                                                        break resolve;
                                                    }
                                                    glyph = 24;
                                                    break resolve;
                                                }
                                                glyph = 23;
                                                break resolve;
                                            }
                                        }
                                        glyph = 14;
                                        break resolve;
                                    }
                                    glyph = 12;
                                    break resolve;
                                }
                            }
                            glyph = 10;
                            break resolve;
                        }
                        glyph = -1;
                    }
                }
                accent = -1;
            }
            // Spaces and unmapped characters skip drawing but still advance x below, so they leave
            // a gap of one cell.
            if (glyph != -1) {
                if (font == 0) {
                    // In font 0, for example, 'a' with glyph 10 draws sprite 107.
                    Engine.sprites.drawSprite(glyph + 97, x, y, width, height, false, false);
                    if (accent != -1) {
                        // The accent is drawn in the same cell, raised by a third of the cell
                        // height.
                        Engine.sprites.drawSprite(accent, x, y - height / 3.0F, width, height, false, false);
                    }
                } else if (font == 1) {
                    // Slots 54 and 55 are the round brackets.
                    if (glyph != 54 && glyph != 55) {
                        Engine.sprites.drawSprite(glyph + 153, x, y, width, height, false, false);
                    } else {
                        // brackets are drawn taller
                        float scale = GameState.scale;
                        // In font 1 the brackets ignore the height argument: they are 14 scale
                        // units tall and start 3 units above y.
                        Engine.sprites.drawSprite(glyph + 153, x, y - scale * 3.0F, width, scale * 14.0F, false, false);
                    }
                    if (accent != -1) {
                        Engine.sprites.drawSprite(accent, x, y - height / 3.0F, width, height, false, false);
                    }
                } else if (font == 2) {
                    Engine.sprites.drawSprite(glyph + 41, x, y, width, height, false, false);
                    if (accent != -1) {
                        Engine.sprites.drawSprite(accent, x, y - height / 3.0F, width, height, false, false);
                    }
                }
            }
            // Compact mode moves only half a cell after narrow marks. For example, with width 10,
            // "a. b" puts 'a' at 0, '.' at 10, the space at 15 and 'b' at 20.
            x += width;
            if (compact && (ch == '.' || ch == ',' || ch == ' ' || ch == '\'' || ch == '+')) {
                x -= width / 2.0F;
            }
        }
    }

    static boolean isLeftPressed() {
        return GameState.keyLeft;
    }

    /**
     * True when any of the seven action keys is down. The non-short-circuit | evaluates every
     * operand, which has no effect on the result.
     */
    static boolean isActionPressed() {
        return GameState.actionKey5 | GameState.actionKey1 | GameState.actionKey2 | GameState.actionKey3 | GameState.actionKey4 | GameState.actionKey7 | GameState.actionKey6;
    }

    /**
     * Like isActionPressed, but left and right also count as a press.
     */
    static boolean isAnyPressed() {
        return GameState.keyRight | GameState.keyLeft | GameState.actionKey5 | GameState.actionKey1 | GameState.actionKey2 | GameState.actionKey3 | GameState.actionKey4 | GameState.actionKey7 | GameState.actionKey6;
    }

    /**
     * Helper used to read single characters of LevelState.keyText when deriving the save keys. An
     * index beyond the text throws StringIndexOutOfBoundsException.
     */
    static char charAt(String text, int index) {
        return text.charAt(index);
    }

    /**
     * Sets the menu selection and parks the cursor at (-200, -200), off screen, until a menu
     * positions it.
     */
    static void resetMenu(int selection) {
        GameState.menuSelection = selection;
        GameState.cursorFlipped = false;
        GameState.cursorY = -200.0F;
        GameState.cursorX = -200.0F;
    }

    /**
     * Loads saved options, or applies the defaults when none were stored.
     */
    private void initOptions(Context context) {
        if (!readStoredOptions(context)) {
            applyDefaultOptions(context);
        }
    }

    /**
     * Hit-tests the primary tap against a half-open rectangle: left and top edges count, right and
     * bottom edges do not. It only reports a hit while tapActive is set.
     */
    boolean isTouchInside(float left, float top, float width, float height) {
        if (GameState.tapActive) {
            float tapX = GameState.tapX;
            if (tapX >= left && tapX < left + width) {
                float tapY = GameState.tapY;
                if (tapY >= top && tapY < top + height) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same half-open test as isTouchInside, applied to the second tap and its secondTapActive
     * flag.
     */
    boolean isTouchInsideSecondary(float left, float top, float width, float height) {
        if (GameState.secondTapActive) {
            float tapX = GameState.secondTapX;
            if (tapX >= left && tapX < left + width) {
                float tapY = GameState.secondTapY;
                if (tapY >= top && tapY < top + height) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only on the first call ever, because it writes 777 under GDPR1 before
     * returning. A missing key, or a stored 10, counts as not yet launched.
     */
    boolean isFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ScGDPR", 0);
        if (preferences.getInt("GDPR1", 10) == 10) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("GDPR1", 777);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the movement and fire flags for this frame from the touch controls, the gamepad and
     * the fire buttons, using the geometry from layoutControls. Each source can only set a flag to
     * 1, so sources combine as OR.
     */
    void updateControls() {
        clearInputs();
        int mode = GameState.controlMode;
        if (mode == 0) {
            if (GameState.touchDown) {
                float touchY = GameState.touchY;
                // Only touches inside the control strip below the play area count, from controlTop
                // down to the screen bottom.
                if (touchY >= controlTop && touchY <= GameState.screenHeight) {
                    float touchX = GameState.touchX;
                    // The left half of the screen is split at a quarter of its width. A touch
                    // exactly on the split, halfWidth/2, counts as left because that test comes
                    // first.
                    if (touchX >= 0.0F && touchX <= leftZoneEnd) {
                        GameState.inputLeft = 1;
                    } else if (touchX >= rightZoneStart && touchX <= rightZoneEnd) {
                        GameState.inputRight = 1;
                    }
                }
            }
        } else if (mode == 1 && GameState.touchDown) {
            // In joystick mode, direction codes 2..4 from MainActivity steer right and codes 6..8
            // steer left; any other code leaves both flags clear.
            switch (MainActivity.getDirection()) {
            case 2:
            case 3:
            case 4:
                GameState.inputRight = 1;
                break;
            case 6:
            case 7:
            case 8:
                GameState.inputLeft = 1;
                break;
            default:
                break;
            }
        }

        // Gamepad input applies only while a pad is both active and connected.
        if (GameState.gamepadActive && GameState.gamepadConnected) {
            if (GameState.padButton3) {
                GameState.inputLeft = 1;
            }

            if (GameState.padButton4) {
                GameState.inputRight = 1;
            }

            // Pad buttons 5..9 are mapped by padButton5Action..padButton9Action: 0 means fire,
            // anything else means the second action. With the defaults, buttons 5 and 6 give the
            // second action and buttons 7..9 fire.
            if (GameState.padButton5) {
                if (GameState.padButton5Action == 0) {
                    GameState.inputFire = 1;
                } else {
                    GameState.inputSecondary = 1;
                }
            }

            if (GameState.padButton6) {
                if (GameState.padButton6Action == 0) {
                    GameState.inputFire = 1;
                } else {
                    GameState.inputSecondary = 1;
                }
            }

            if (GameState.padButton7) {
                if (GameState.padButton7Action == 0) {
                    GameState.inputFire = 1;
                } else {
                    GameState.inputSecondary = 1;
                }
            }

            if (GameState.padButton8) {
                if (GameState.padButton8Action == 0) {
                    GameState.inputFire = 1;
                } else {
                    GameState.inputSecondary = 1;
                }
            }

            if (GameState.padButton9) {
                if (GameState.padButton9Action == 0) {
                    GameState.inputFire = 1;
                } else {
                    GameState.inputSecondary = 1;
                }
            }
        }

        // The single fire button is tap-driven: it consumes the tap by clearing tapActive, so one
        // tap fires for one frame.
        if (!GameState.twoButtonLayout) {
            if (isTouchInside(fireX, fireY, fireWidth, fireHeight)) {
                GameState.tapActive = false;
                GameState.inputFire = 1;
                this.fireLatch = 1;
            }
        } else {
            // each round button fires once per press
            if (GameState.secondTouchDown && GameState.secondTouchX >= this.firstButtonX && GameState.secondTouchX <= this.firstButtonX + this.roundButtonSize && GameState.secondTouchY >= this.firstButtonY && GameState.secondTouchY <= this.firstButtonY + this.roundButtonSize) {
                if (this.fireLatch == 0) {
                    GameState.firePressed = true;
                    GameState.inputFire = 1;
                    this.fireLatch = 1;
                }
            } else {
                // Lifting the touch or moving it off the button re-arms the latch, so the next
                // press registers again.
                this.fireLatch = 0;
            }

            if (GameState.secondTouchDown && GameState.secondTouchX >= this.secondButtonX && GameState.secondTouchX <= this.secondButtonX + this.roundButtonSize && GameState.secondTouchY >= this.secondButtonY && GameState.secondTouchY <= this.secondButtonY + this.roundButtonSize) {
                if (this.secondLatch == 0) {
                    GameState.secondaryPressed = true;
                    GameState.inputSecondary = 1;
                    this.secondLatch = 1;
                }
            } else {
                this.secondLatch = 0;
            }
        }
    }

    /**
     * Reads the save block, checks its checksum and decodes it into loadedData, returning the
     * decoded word 1 (also stored as savedValue1). It returns 0 when the checksum fails, without
     * changing loadedData. When no block exists, it writes a fresh empty block and returns 0.
     */
    int loadSaveData(Context context) {
        int length = LevelState.readSaveData(context, saveBuffer, 2320);
        // A read length of -1, or -1 in both word 0 and word 7, is treated as no save present.
        if (length != -1 && (saveBuffer[0] != -1 || saveBuffer[7] != -1)) {
            // The three keys are products of character codes at fixed positions in
            // LevelState.keyText and must match the ones writeSaveData and resetSaveBlock use.
            int xorKey = charAt(LevelState.keyText, 3) * charAt(LevelState.keyText, 9);
            int offset = charAt(LevelState.keyText, 1) * charAt(LevelState.keyText, 4);
            int checksumKey = charAt(LevelState.keyText, 5) * charAt(LevelState.keyText, 7);
            int sum = 0;
            // The sum covers every word except the checksum word 16, and int overflow wraps the
            // same way here as in writeSaveData.
            for (int index = 0; index < length; index++) {
                if (index != 16) {
                    sum += saveBuffer[index];
                }
            }
            if ((checksumKey ^ sum) != saveBuffer[16]) {
                return 0;
            }
            // Subtraction binds tighter than XOR, so each word decodes as (stored - offset) ^
            // xorKey, reversing the (value ^ xorKey) + offset encoding. For instance, with a key
            // of 6 and an offset of 100, a value of 5 is stored as 3 + 100 = 103 and decodes as 3
            // ^ 6 = 5.
            GameState.savedValue1 = loadedData[1] = saveBuffer[1] - offset ^ xorKey;
            GameState.savedValue2 = loadedData[2] = saveBuffer[2] - offset ^ xorKey;
            GameState.savedValue3 = loadedData[3] = saveBuffer[3] - offset ^ xorKey;
            loadedData[4] = saveBuffer[4] - offset ^ xorKey;
            loadedData[5] = saveBuffer[5] - offset ^ xorKey;
            loadedData[6] = saveBuffer[6] - offset ^ xorKey;
            loadedData[7] = saveBuffer[7] - offset ^ xorKey;
            loadedData[8] = saveBuffer[8] - offset ^ xorKey;
            loadedData[9] = saveBuffer[9] - offset ^ xorKey;
            loadedData[10] = saveBuffer[10] - offset ^ xorKey;
            loadedData[11] = saveBuffer[11] - offset ^ xorKey;
            loadedData[12] = saveBuffer[12] - offset ^ xorKey;
            loadedData[13] = saveBuffer[13] - offset ^ xorKey;
            loadedData[14] = saveBuffer[14] - offset ^ xorKey;
            loadedData[15] = saveBuffer[15] - offset ^ xorKey;
            int[] packed = new int[2112];
            int[] unpacked = new int[2112];
            // The compressed payload occupies the words after the 17-word header, so it is length
            // - 17 words long.
            for (int index = 0; index < length - 17; index++) {
                packed[index] = saveBuffer[17 + index] - offset ^ xorKey;
            }
            // The decompressor reports how many words it produced, and only that many are copied
            // into loadedData from word 17 on.
            int unpackedLength = Engine.codec.decompress(unpacked, packed);
            for (int index = 0; index < unpackedLength; index++) {
                loadedData[17 + index] = unpacked[index];
            }
            return GameState.savedValue1;
        }
        resetSaveBlock(context);
        GameState.saveFlag = 0;
        return 0;
    }

    /**
     * Drops the second tap entirely, including its held state.
     */
    void clearSecondTap() {
        GameState.secondTapActive = false;
        GameState.secondTapHeld = false;
    }

    /**
     * Writes options to preferences first, then asks Engine.persistence to save its own data.
     */
    void saveAll(Context context) {
        saveOptions(context);
        Engine.persistence.save(context);
    }

    /**
     * Encodes the three given values, the stored index, both stored options, the game mode and the
     * compressed progress data into saveBuffer, then writes it through LevelState. The layout must
     * match what loadSaveData decodes.
     */
    void writeSaveData(Context context, int first, int second, int third) {
        int xorKey = charAt(LevelState.keyText, 3) * charAt(LevelState.keyText, 9);
        int offset = charAt(LevelState.keyText, 1) * charAt(LevelState.keyText, 4);
        int checksumKey = charAt(LevelState.keyText, 5) * charAt(LevelState.keyText, 7);
        // Word 0 is replaced by the total length once the payload size is known.
        saveBuffer[0] = 0;
        saveBuffer[1] = (first ^ xorKey) + offset;
        saveBuffer[2] = (second ^ xorKey) + offset;
        saveBuffer[3] = (third ^ xorKey) + offset;
        saveBuffer[4] = (LevelState.storedIndex ^ xorKey) + offset;
        saveBuffer[5] = (GameState.storedOption1 ^ xorKey) + offset;
        saveBuffer[6] = (GameState.storedOption2 ^ xorKey) + offset;
        saveBuffer[7] = (GameState.gameMode ^ xorKey) + offset;
        // an encoded zero
        int encodedZero = (xorKey ^ 0) + offset;
        saveBuffer[8] = encodedZero;
        saveBuffer[9] = encodedZero;
        saveBuffer[10] = encodedZero;
        saveBuffer[11] = encodedZero;
        saveBuffer[12] = encodedZero;
        saveBuffer[13] = encodedZero;
        saveBuffer[14] = encodedZero;
        saveBuffer[15] = encodedZero;
        // Word 16 is left out of the sum anyway, and it receives the checksum at the end.
        saveBuffer[16] = 0;
        int[] progress = Engine.profile.progressData();
        int[] packed = new int[2112];
        // Compresses the 2048 progress words returned by Engine.profile into packed, which has
        // room for 2112 words, and returns the number of words used.
        int packedLength = Engine.codec.compress(packed, progress, 2048);
        for (int index = 0; index < packedLength; index++) {
            saveBuffer[17 + index] = (packed[index] ^ xorKey) + offset;
        }
        int length = packedLength + 17;
        // The length is stored unencoded and is included in the checksum.
        saveBuffer[0] = length;
        int sum = 0;
        for (int index = 0; index < length; index++) {
            if (index != 16) {
                sum += saveBuffer[index];
            }
        }
        // slot 16 holds the checksum
        saveBuffer[16] = sum ^ checksumKey;
        LevelState.writeSaveData(context, saveBuffer, length);
    }

    /**
     * Writes every option under the same keys that readStoredOptions reads. Once O1 exists, later
     * loads take the stored path instead of the defaults.
     */
    void saveOptions(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("PHnOpts", 0).edit();
        editor.putInt("O1", GameState.padButton5Action);
        editor.putInt("O2", GameState.padButton6Action);
        editor.putInt("O3", GameState.padButton7Action);
        editor.putInt("O4", GameState.padButton8Action);
        editor.putInt("O5", GameState.padButton9Action);
        editor.putInt("O6", GameState.option6);
        editor.putInt("O7", GameState.option7);
        editor.putInt("O8", GameState.option8);
        editor.putInt("O9", GameState.option9);
        editor.putInt("Oa", GameState.option10);
        editor.putInt("Ob", GameState.option11);
        editor.putInt("Oc", GameState.option12);
        editor.putInt("Od", GameState.startTime);
        editor.putInt("Oe", GameState.option14);
        editor.putInt("Of", GameState.volumePercent);
        editor.putInt("Og", GameState.option16);
        editor.putInt("Oh", GameState.option17);
        editor.putInt("Oi", GameState.controlMode);
        editor.apply();
    }

    // bounces value back and forth between min and max
    int pingPong(int value, int min, int max) {
        // Reflects value into [min, max] and requires max > min, since equal bounds make the % a
        // division by zero. For example, with min 0 and max 5: value 7 gives (12 % 10) - 5 = -3,
        // so the result is 3; value 5 gives 5 and value 10 gives 0.
        int range = max - min;
        return min + Math.abs((value + range) % (range * 2) - range);
    }

    /**
     * Writes an empty save of 49 words: a 17-word header of encoded zeros plus 32 encoded-zero
     * payload words, with word 0 holding 49 and word 16 holding the checksum computed the same way
     * as in writeSaveData.
     */
    void resetSaveBlock(Context context) {
        int xorKey = charAt(LevelState.keyText, 3) * charAt(LevelState.keyText, 9);
        int offset = charAt(LevelState.keyText, 1) * charAt(LevelState.keyText, 4);
        int checksumKey = charAt(LevelState.keyText, 5) * charAt(LevelState.keyText, 7);
        saveBuffer[0] = 0;
        // an encoded zero
        int encodedZero = (xorKey ^ 0) + offset;
        saveBuffer[1] = encodedZero;
        saveBuffer[2] = encodedZero;
        saveBuffer[3] = encodedZero;
        saveBuffer[4] = encodedZero;
        saveBuffer[5] = encodedZero;
        saveBuffer[6] = encodedZero;
        saveBuffer[7] = encodedZero;
        saveBuffer[8] = encodedZero;
        saveBuffer[9] = encodedZero;
        saveBuffer[10] = encodedZero;
        saveBuffer[11] = encodedZero;
        saveBuffer[12] = encodedZero;
        saveBuffer[13] = encodedZero;
        saveBuffer[14] = encodedZero;
        saveBuffer[15] = encodedZero;
        saveBuffer[16] = 0;
        for (int index = 0; index < 32; index++) {
            saveBuffer[17 + index] = encodedZero;
        }
        saveBuffer[0] = 49;
        int sum = 0;
        for (int index = 0; index < 49; index++) {
            if (index != 16) {
                sum += saveBuffer[index];
            }
        }
        // slot 16 holds the checksum
        saveBuffer[16] = sum ^ checksumKey;
        LevelState.writeSaveData(context, saveBuffer, 49);
    }

    /**
     * Shows the difficulty line: gameMode 0 reads easy, and any other value reads hard.
     */
    void drawGameMode(float y) {
        if (GameState.gameMode == 0) {
            Engine.text.drawCentered(GameState.centerX, y, "game mode: easy", GameState.scale * 8.0F, 0);
        } else {
            Engine.text.drawCentered(GameState.centerX, y, "game mode: hard", GameState.scale * 8.0F, 0);
        }
    }

    /**
     * Draws digits from right to left starting at x, each one cell of size to the left of the
     * previous. For example, 123 with size 10 puts 3 at x, 2 at x-10 and 1 at x-20. Single-digit
     * values are shifted left by half a cell, and 0 draws one zero.
     */
    void drawNumber(float x, float y, int number, float size, int font) {
        int base;
        if (font == 1) {
            base = 153;
        } else if (font == 2) {
            base = 41;
        } else {
            base = 97;
        }
        if (number <= 9) {
            x -= size / 2.0F;
        }
        if (number == 0) {
            Engine.sprites.drawSprite(base + number, x, y, size, size, false, false);
        }
        // digits are drawn right to left
        for (; number > 0; number /= 10) {
            Engine.sprites.drawSprite(number % 10 + base, x, y, size, size, false, false);
            x -= size;
        }
    }

    /**
     * Draws the control strip: the background tile, then either the joystick or the two arrow
     * buttons, then the fire controls. It uses the geometry from layoutControls.
     */
    void drawControls() {
        GameState.hudOffset = LevelState.hudBase * GameState.scale;
        Engine.sprites.drawTile(282, 0.0F, GameState.scale * 256.0F, GameState.screenWidth, GameState.screenHeight - GameState.scale * 256.0F, false, false);
        // When the slider is enabled and option17 is above 1, the joystick is shown unless
        // ScreenMetrics reports alternate input; otherwise controlMode decides, and a value of 1
        // means joystick.
        if ((GameState.sliderEnabled && GameState.option17 > 1 ? !ScreenMetrics.isAlternateInput() ? 1 : 0 : GameState.controlMode) == 1) {
            // The knob may stray vertically by 5 scale units, but never less than 16 pixels. At
            // scale 2 that is 10, which is raised to 16.
            float range = GameState.scale * 5.0F;
            if (range < 16.0F) {
                range = 16.0F;
            }
            float knobY = GameState.joystickKnobY;
            float baseY = GameState.joystickBaseY;
            if (knobY < baseY - range) {
                knobY = baseY - range;
            } else if (knobY > baseY + range) {
                knobY = baseY + range;
            }
            Engine.sprites.drawTile(275, GameState.joystickBaseX - GameState.joystickBaseSize / 2.0F, GameState.joystickBaseY - GameState.joystickBaseSize / 2.0F, this.joystickSize, this.joystickSize, false, false);
            float knobSize = GameState.joystickKnobSize;
            // Only the vertical knob position is clamped; the horizontal position is drawn as
            // stored.
            Engine.sprites.drawTile(276, GameState.joystickKnobX - knobSize / 2.0F, knobY - knobSize / 2.0F, knobSize, knobSize, false, false);
        } else {
            Engine.sprites.drawTile(274, leftArrowX, leftArrowY, arrowButtonSize, arrowButtonSize, false, false);
            Engine.sprites.drawTile(274, rightArrowX, rightArrowY, arrowButtonSize, arrowButtonSize, false, false);
            Engine.sprites.drawTile(1, leftIconX, leftIconY, arrowIconWidth, arrowIconHeight, false, false);
            // The same arrow icon is used for both sides, mirrored horizontally for the right one.
            Engine.sprites.drawTile(1, rightIconX, rightIconY, arrowIconWidth, arrowIconHeight, true, false);
        }
        if (!GameState.twoButtonLayout) {
            // The single fire button is hidden when stateCounter is 20, or when bit values 0x10
            // and 0x20 of flags are both set.
            if (GameState.stateCounter != 20) {
                if ((GameState.flags & 0x30) != 0x30) {
                    Engine.sprites.drawTile(35, fireX, fireY, fireWidth, fireHeight, false, false);
                }
            }
        } else {
            Engine.sprites.drawTile(274, this.firstButtonX, this.firstButtonY, this.roundButtonSize, this.roundButtonSize, false, false);
            Engine.sprites.drawTile(274, this.secondButtonX, this.secondButtonY, this.roundButtonSize, this.roundButtonSize, false, false);
            // The button icons are hidden when bit values 0x08, 0x10 and 0x20 of flags are all
            // set.
            if (GameState.showButtonIcons && (GameState.flags & 0x38) != 0x38) {
                Engine.sprites.drawTile(40, firstIconX, firstIconY, firstIconWidth, firstIconHeight, false, false);
                Engine.sprites.drawTile(28, secondIconX, secondIconY, secondIconWidth, secondIconHeight, false, false);
            }
        }
    }

    /**
     * Draws sprite 209 at its natural size, 16 scale units down. x is (offset + 4) cells of 8
     * scale units: 48 units in hudLayout 0 and 32 otherwise.
     */
    void drawLogo() {
        float offset = GameState.hudLayout == 0 ? 2.0F : 0.0F;
        Engine.sprites.loadSize(209);
        float scale = GameState.scale;
        Engine.sprites.drawSprite(209, (offset + 4.0F) * 8.0F * scale, scale * 16.0F, GameState.spriteWidth, GameState.spriteHeight, false, false);
    }

    /**
     * Draws three header sprites on the top row at cells 1, 9 and 19 (shifted by 2 in hudLayout
     * 0), then any blinking marker and the timed game-mode message.
     */
    void drawHeader() {
        float offset;
        if (GameState.hudLayout == 0) {
            offset = 2.0F;
        } else {
            offset = 0.0F;
        }
        Engine.sprites.loadSize(272);
        Engine.sprites.drawSprite(272, (1.0F + offset) * 8.0F * GameState.scale, GameState.scale * 0.0F, GameState.spriteWidth, GameState.spriteHeight, false, false);
        Engine.sprites.loadSize(270);
        Engine.sprites.drawSprite(270, (9.0F + offset) * 8.0F * GameState.scale, GameState.scale * 0.0F, GameState.spriteWidth, GameState.spriteHeight, false, false);
        Engine.sprites.loadSize(271);
        Engine.sprites.drawTile(271, (19.0F + offset) * 8.0F * GameState.scale, GameState.scale * 0.0F, GameState.spriteWidth, GameState.spriteHeight, false, false);
        // The counter drops once per call, and the marker shows while bit value 8 of the counter
        // is clear. After the decrement, counts 15..8 hide it and counts 7..0 show it, so it
        // blinks every 8 calls until the counter reaches 0.
        if (GameState.blinkCounter != 0) {
            GameState.blinkCounter--;
            if ((GameState.blinkCounter & 8) == 0) {
                float size = GameState.scale * 20.0F;
                Engine.sprites.drawSprite(278, (offset + 3.0F) * 8.0F * GameState.scale, GameState.scale * 8.0F, size, size, false, false);
            }
        }
        // modeMessageTimer counts down once per call, and the game-mode line shows near the bottom
        // until it reaches 0.
        if (GameState.modeMessageTimer > 0) {
            GameState.modeMessageTimer--;
            drawGameMode(ScreenMetrics.bottomY - GameState.scale * 16.0F);
        }
    }

    /**
     * Draws one digit centred on x, using the same font bases as drawNumber.
     */
    void drawDigit(float x, float y, int digit, float size, int font) {
        int base = font == 1 ? 153 : font == 2 ? 41 : 97;
        Engine.sprites.drawSprite(base + digit, x - size / 2.0F, y, size, size, false, false);
    }

    void drawString(String text, float x, float y, float width, float height, int font) {
        drawText(text, x, y, width, height, false, font);
    }

    void drawCompactString(String text, float x, float y, float width, float height, int font) {
        drawText(text, x, y, width, height, true, font);
    }

    /**
     * Returns 0 while startTime is unset (0). Otherwise returns the difference from
     * GameState.currentTime, in whatever units that field uses.
     */
    int elapsedTime() {
        if (GameState.startTime == 0) {
            return 0;
        }
        return GameState.currentTime - GameState.startTime;
    }

    void loadOptions(Context context) {
        initOptions(context);
    }

    /**
     * Computes every control position from the screen size and GameState.scale, and must run
     * before updateControls or drawControls. For example, a 1080x1920 screen at scale 4 gives a
     * strip starting at y 1024 that is 896 tall, a joystick of 0.8 * 540 = 432, round buttons of
     * 270 with the first at (794, 1040) and the second at (578, 1256), and arrows of 202.5 at x
     * 51.5 and 286.
     */
    void layoutControls() {
        float top = GameState.scale * 256.0F;
        this.controlTop = top;
        float width = GameState.screenWidth;
        this.controlWidth = width;
        float height = GameState.screenHeight - top;
        this.controlHeight = height;
        this.halfWidth = GameState.screenWidth / 2.0F;
        this.controlCenterY = height / 2.0F + top;
        this.quarterWidth = width / 4.0F;
        this.joystickCenterY = top + height / 2.0F;
        // The joystick fits 80 percent of the smaller of half the width and the strip height.
        if (width / 2.0F < height) {
            this.joystickSize = width / 2.0F * 0.8F;
        } else {
            this.joystickSize = height * 0.8F;
        }
        Engine.sprites.loadSize(275);
        // The knob sprite is scaled later by the same ratio that fits the base sprite 275 to
        // joystickSize, so the two keep their relative size.
        this.knobScale = this.joystickSize / GameState.spriteWidth;
        // The fire button takes 65 percent of half the width, and its height follows the aspect
        // ratio of sprite 35.
        this.fireWidth = this.controlWidth / 2.0F * 0.65F;
        Engine.sprites.loadSize(35);
        this.fireHeight = GameState.spriteHeight * (this.fireWidth / GameState.spriteWidth);
        float margin = GameState.scale * 8.0F;
        // shrink the fire button when it does not fit the control area
        if (this.controlCenterY - this.fireHeight / 2.0F < this.controlTop + margin || this.controlCenterY + this.fireHeight / 2.0F > GameState.screenHeight - margin) {
            this.fireHeight = this.controlHeight - margin * 2.0F;
            Engine.sprites.loadSize(35);
            this.fireWidth = GameState.spriteWidth * (this.fireHeight / GameState.spriteHeight);
        }
        // Centres the fire button on three quarters of the screen width, in the middle of the
        // right half.
        this.fireX = this.halfWidth + this.halfWidth / 2.0F - this.fireWidth / 2.0F;
        this.fireY = this.controlCenterY - this.fireHeight / 2.0F;
        if (this.controlWidth / 2.0F < this.controlHeight) {
            this.roundButtonSize = this.controlWidth / 2.0F * 0.5F;
        } else {
            this.roundButtonSize = this.controlHeight * 0.5F;
        }
        float scale = GameState.scale;
        float gap = scale * 4.0F;
        float size = this.roundButtonSize;
        // The first round button sits in the top-right corner with a gap of 4 scale units. The
        // second is placed diagonally, 0.8 of a button left of and below it.
        float buttonX = this.firstButtonX = this.controlWidth - size - gap;
        float buttonY = this.firstButtonY = this.controlTop + gap;
        this.secondButtonX = buttonX - size * 0.8F;
        this.secondButtonY = buttonY + 0.8F * size;
        float arrowSize = size * 0.75F;
        this.arrowButtonSize = arrowSize;
        // The arrow buttons sit either side of the quarter-width line, each 4 scale units from it,
        // centred vertically with the joystick.
        this.leftArrowX = this.quarterWidth - arrowSize - scale * 4.0F;
        this.rightArrowX = this.quarterWidth + scale * 4.0F;
        this.leftArrowY = this.rightArrowY = this.joystickCenterY - arrowSize / 2.0F;
        Engine.sprites.loadSize(1);
        // Arrow icons take 40 percent of the button height and are centred inside each button.
        float iconScale = arrowSize / GameState.spriteHeight * 0.4F;
        float iconWidth = GameState.spriteWidth * iconScale;
        this.arrowIconWidth = iconWidth;
        float iconHeight = GameState.spriteHeight * iconScale;
        this.arrowIconHeight = iconHeight;
        this.leftIconX = this.leftArrowX + (arrowSize - iconWidth) / 2.0F;
        this.leftIconY = this.leftArrowY + (arrowSize - iconHeight) / 2.0F;
        this.rightIconX = this.rightArrowX + (arrowSize - iconWidth) / 2.0F;
        this.rightIconY = this.rightArrowY + (arrowSize - iconHeight) / 2.0F;
        // The left steering zone runs from 0 to a quarter of the width, and the right one from
        // there to half the width.
        this.leftZoneEnd = this.halfWidth / 2.0F;
        this.rightZoneStart = this.halfWidth / 2.0F;
        this.rightZoneEnd = this.halfWidth;
        GameState.joystickBaseSize = this.joystickSize;
        // The joystick knob starts centred on its base.
        GameState.joystickBaseX = GameState.joystickKnobX = this.quarterWidth;
        GameState.joystickBaseY = GameState.joystickKnobY = this.joystickCenterY;
        Engine.sprites.loadSize(276);
        GameState.joystickKnobSize = GameState.spriteWidth * this.knobScale;
        MainActivity.setPrimarySize(GameState.scale * 8.0F);
        MainActivity.setSecondarySize(GameState.scale * 5.0F);
        Engine.sprites.loadSize(274);
        // Icon sizes take the ratio of the round button to sprite 274's width, applied to sprite
        // 40's size: 1.1 times for the first icon and 1.4 times for the second.
        float iconRatio = this.roundButtonSize / GameState.spriteWidth;
        Engine.sprites.loadSize(40);
        float baseWidth = GameState.spriteWidth * iconRatio;
        float baseHeight = GameState.spriteHeight * iconRatio;
        float secondWidth = this.secondIconWidth = baseWidth * 1.4F;
        float secondHeight = this.secondIconHeight = 1.4F * baseHeight;
        float firstWidth = this.firstIconWidth = baseWidth * 1.1F;
        float firstHeight = this.firstIconHeight = baseHeight * 1.1F;
        this.firstIconX = this.firstButtonX + (size - firstWidth) / 2.0F;
        this.firstIconY = this.firstButtonY + (size - firstHeight) / 2.0F;
        this.secondIconX = this.secondButtonX + (size - secondWidth) / 2.0F;
        this.secondIconY = this.secondButtonY + (size - secondHeight) / 2.0F;
        // Clears all inputs and touches so that nothing recorded before the relayout is acted on
        // with the new geometry.
        GameState.inputOther = 0;
        GameState.inputSecondary = 0;
        GameState.inputFire = 0;
        GameState.inputRight = 0;
        GameState.inputLeft = 0;
        GameState.inputMisc = 0;
        GameState.secondTouchY = 0.0F;
        GameState.secondTouchX = 0.0F;
        GameState.touchY = 0.0F;
        GameState.touchX = 0.0F;
        GameState.secondTouchDown = false;
        GameState.touchDown = false;
        GameState.hudReady = 1;
    }

    /**
     * Copies the header values and the 2048 progress words from loadedData into the game state. It
     * must follow a successful loadSaveData; otherwise it copies whatever loadedData already
     * holds.
     */
    void applySaveData() {
        LevelState.storedIndex = loadedData[4];
        GameState.storedOption1 = loadedData[5];
        GameState.storedOption2 = loadedData[6];
        GameState.gameMode = loadedData[7];
        for (int index = 0; index < 2048; index++) {
            progressCells[index] = loadedData[17 + index];
        }
    }

    /**
     * Always reports false, so no caller sees demo mode.
     */
    static boolean isDemoMode() {
        return false;
    }
}
