/*
 * Drives a real MainActivity under Robolectric with MotionEvents and KeyEvents, and checks the
 * input fields that each frame derives. GameState is static and outlives each test, so start
 * clears the fields the tests change before building a fresh activity. touch dispatches an event
 * and then runs one frame, so results reflect that event. key only dispatches, so each test
 * decides when the frame runs, which shows when presses are spent and what stays held.
 */
package com.melnedor.retro_phoenix_arcade_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Real touch and key events sent to the running MainActivity on a 1080 x 1920 screen: the control
 * area starts at 1024, the arrow zones meet at 270, the joystick sits at (270, 1472).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ControlsTest {
    private MainActivity activity;

    @Before
    public void start() {
        GameState.twoButtonLayout = false;
        GameState.gamepadActive = false;
        GameState.tapActive = false;
        // setup() carries the activity through onCreate and onResume, so options, save data and
        // the control layout are in place before the first event.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer with id 0 and no meta state, so every ACTION_DOWN becomes the steering
        // candidate.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        activity.runFrame();
    }

    private void key(int action, int keyCode, int source) {
        // The source argument decides whether MainActivity treats the key as a gamepad button.
        KeyEvent event = new KeyEvent(0, 0, action, keyCode, 0, 0, 1, 0, 0, source);
        activity.dispatchKeyEvent(event);
    }

    private void assertInputs(int left, int right, int fire, int secondary) {
        assertEquals("left", left, GameState.inputLeft);
        assertEquals("right", right, GameState.inputRight);
        assertEquals("fire", fire, GameState.inputFire);
        assertEquals("secondary", secondary, GameState.inputSecondary);
    }

    @Test
    public void arrowZonesSteerInControlMode0() {
        // (100, 1500) is below 1024 and left of the split at 270, so it steers left. The move to
        // 400 keeps the same pointer id, so the same finger now steers right. (100, 500) is in the
        // game area and never steers.
        touch(MotionEvent.ACTION_DOWN, 100, 1500);
        assertInputs(1, 0, 0, 0);
        touch(MotionEvent.ACTION_MOVE, 400, 1500);
        assertInputs(0, 1, 0, 0);
        touch(MotionEvent.ACTION_UP, 400, 1500);
        assertInputs(0, 0, 0, 0);
        touch(MotionEvent.ACTION_DOWN, 100, 500);
        assertInputs(0, 0, 0, 0);
    }

    @Test
    public void joystickSteersInControlMode1AndReturnsOnRelease() {
        GameState.controlMode = 1;
        // Touching the joystick base falls in the dead zone. The moves put the knob 130 pixels
        // right, then left, of the base, which read as right and then left.
        touch(MotionEvent.ACTION_DOWN, 270, 1472);
        assertInputs(0, 0, 0, 0);
        touch(MotionEvent.ACTION_MOVE, 400, 1480);
        assertInputs(0, 1, 0, 0);
        touch(MotionEvent.ACTION_MOVE, 140, 1460);
        assertInputs(1, 0, 0, 0);
        touch(MotionEvent.ACTION_UP, 140, 1460);
        assertInputs(0, 0, 0, 0);
        // After release the knob is back on its base.
        assertEquals(GameState.joystickBaseX, GameState.joystickKnobX, 0.0F);
    }

    @Test
    public void directionIsZeroInTheDeadZoneElseClockwiseFromUp() {
        // 10 pixels from the base lies inside the dead zone. 200 up and 200 right is 45 degrees,
        // sector 2, and straight down is 5.
        GameState.joystickKnobX = GameState.joystickBaseX + 10;
        GameState.joystickKnobY = GameState.joystickBaseY;
        assertEquals(0, MainActivity.getDirection());
        GameState.joystickKnobX = GameState.joystickBaseX;
        GameState.joystickKnobY = GameState.joystickBaseY - 200;
        assertEquals(1, MainActivity.getDirection());
        GameState.joystickKnobX = GameState.joystickBaseX + 200;
        assertEquals(2, MainActivity.getDirection());
        GameState.joystickKnobX = GameState.joystickBaseX;
        GameState.joystickKnobY = GameState.joystickBaseY + 200;
        assertEquals(5, MainActivity.getDirection());
    }

    @Test
    public void fireButtonFiresOnceATap() {
        // The right half's fire button fires in the frame of the tap and not in the next one,
        // though the finger is still down.
        touch(MotionEvent.ACTION_DOWN, 810, 1472);
        assertInputs(0, 0, 1, 0);
        activity.runFrame();
        assertInputs(0, 0, 0, 0);
    }

    @Test
    public void roundButtonsFireOnceUntilLifted() {
        GameState.twoButtonLayout = true;
        // With the two-button layout a held finger fires only once, lifting and pressing again
        // fires again, and (700, 1450) hits the secondary button.
        touch(MotionEvent.ACTION_DOWN, 929, 1175);
        assertInputs(0, 0, 1, 0);
        activity.runFrame();
        assertInputs(0, 0, 0, 0);
        touch(MotionEvent.ACTION_UP, 929, 1175);
        touch(MotionEvent.ACTION_DOWN, 929, 1175);
        assertInputs(0, 0, 1, 0);
        touch(MotionEvent.ACTION_UP, 929, 1175);
        touch(MotionEvent.ACTION_DOWN, 700, 1450);
        assertInputs(0, 0, 0, 1);
    }

    @Test
    public void steeringAndSecondPointerAreTrackedApart() {
        GameState.twoButtonLayout = true;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 1500;
        at[1].x = 929;
        at[1].y = 1175;
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The shifted index marks pointer 1, at (929, 1175), as the finger going down, so it
        // becomes a second tap while pointer 0 keeps steering from (100, 1500).
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertTrue(GameState.secondTapActive);
        assertEquals(929, GameState.secondTapX, 0.0F);
        activity.runFrame();
        assertInputs(1, 0, 1, 0);
        // POINTER_UP with no index shift lifts pointer 0, the steering finger, so steering stops
        // while pointer 1 stays down as the second touch.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        activity.runFrame();
        assertInputs(0, 0, 0, 0);
        assertTrue(GameState.secondTouchDown);
        activity.hud.clearSecondTap();
        assertFalse(GameState.secondTapActive);
    }

    @Test
    public void gamepadButtonsFollowTheOptionsAndItsDpadSteers() {
        // With the options as loaded, button A gives secondary and X gives fire.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, InputDevice.SOURCE_GAMEPAD);
        activity.runFrame();
        assertInputs(1, 0, 0, 1);
        // Gamepad buttons stay held across frames until key up, unlike key presses.
        activity.runFrame();
        assertInputs(1, 0, 0, 1);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, InputDevice.SOURCE_GAMEPAD);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, InputDevice.SOURCE_GAMEPAD);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, InputDevice.SOURCE_GAMEPAD);
        activity.runFrame();
        assertInputs(0, 1, 1, 0);
        // A touch clears gamepadActive, so the X and right buttons still held count for nothing.
        touch(MotionEvent.ACTION_DOWN, 100, 500);
        assertInputs(0, 0, 0, 0);
    }

    @Test
    public void dpadDownMovesTheMenuOnceAPressAndEnterConfirms() {
        // Starting from 0 with a range of 0 to 2, each D-pad down moves the selection one step and
        // wraps from 2 back to 0. navigateVertical returns false for a move and true for Enter.
        GameHud.resetMenu(0);
        for (int expected : new int[] {1, 2, 0}) {
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, InputDevice.SOURCE_KEYBOARD);
            assertFalse(GameHud.navigateVertical(0, 2));
            assertEquals(expected, GameState.menuSelection);
            activity.runFrame();
            // After the frame the press is spent, so a second call leaves the selection where it
            // was.
            GameHud.navigateVertical(0, 2);
            assertEquals(expected, GameState.menuSelection);
        }
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, InputDevice.SOURCE_KEYBOARD);
        assertTrue(GameHud.navigateVertical(0, 2));
        activity.runFrame();
        assertFalse(GameHud.isAnyPressed());
    }
}
