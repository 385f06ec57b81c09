/*
 * Runs the game loop on the main thread. A Handler re-posts one frame after each frame between
 * onResume and onPause, and each frame reads input, redraws the screen bitmap and hands it to a
 * plain View. Touch, key and device callbacks run on the same thread between frames, so the next
 * frame sees the GameState fields they write whole, with no locking. The order in onCreate
 * matters: the bitmap needs ScreenMetrics, drawing needs the loaded sheet and the canvas, and
 * sounds take the volume from the options that GameHud has just loaded.
 */
package com.melnedor.retro_phoenix_arcade_game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The start: sets up the screen, the engine, the HUD, options, sounds and the save, then runs
 * frames while it is resumed. Touch and key events set the GameState fields that a frame reads.
 */
public class MainActivity extends Activity implements InputManager.InputDeviceListener {
    /**
     * The delay is counted after each frame's work, so frames come at most about 60 a second and
     * slower when a frame takes longer.
     */
    static final long FRAME_MILLIS = 16;
    private static float primarySize, secondarySize;

    GameHud hud;
    SoundManager sounds;
    /** The screen that each frame draws on. */
    Bitmap screen;
    private View view;
    /**
     * Pointer id of the finger that steers, or -1 while no finger steers.
     */
    private int steeringPointer = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            runFrame();
            // Re-posting itself keeps the loop going until onPause removes it; onResume starts it
            // again with a single post.
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because the screen size and scale it sets size the bitmap below and the
        // layout.
        ScreenMetrics.setUp(getResources().getDisplayMetrics());
        Engine.sprites.load(getResources());
        screen = Bitmap.createBitmap(GameState.screenWidth, GameState.screenHeight, Bitmap.Config.ARGB_8888);
        // Every sprite draw goes to this canvas, so it lands in the screen bitmap that the view
        // copies.
        Engine.sprites.canvas = new Canvas(screen);
        // Engine.hud must be set before anything saves or draws text through Engine.
        hud = Engine.hud = new GameHud(this);
        GameState.currentTime = (int) (System.currentTimeMillis() / 1000);
        hud.loadOptions(this);
        // Taken after loadOptions so that SoundManager starts with the stored volume rather than
        // the default of 100.
        GameGlobals.volumeSetting = GameState.volumePercent;
        sounds = new SoundManager(this);
        sounds.loadSounds(this);
        sounds.resetVolume();
        hud.loadSaveData(this);
        // The save is loaded and applied before the controls are laid out.
        hud.applySaveData();
        hud.layoutControls();
        view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Only copies the finished frame; runFrame's invalidate brings this call about.
                canvas.drawBitmap(screen, 0.0F, 0.0F, null);
            }
        };
        setContentView(view);
        // Passing the handler delivers device callbacks on the main thread, alongside the frames.
        getSystemService(InputManager.class).registerInputDeviceListener(this, handler);
        // Checks at once for a controller already attached; the id is not used, because the check
        // scans every device.
        onInputDeviceChanged(0);
    }

    /** One frame: the controls read, the HUD drawn, the sounds played, the key presses spent. */
    void runFrame() {
        GameState.currentTime = (int) (System.currentTimeMillis() / 1000);
        // Controls are read before drawing so that the HUD shows this frame's input.
        hud.updateControls();
        screen.eraseColor(Color.BLACK);
        hud.drawHeader();
        hud.drawControls();
        GameHud.drawCursor();
        sounds.update();
        // Key presses are cleared only after everything in the frame has read them, so each press
        // counts in exactly one frame.
        GameHud.clearKeys();
        view.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sounds.resume();
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        // Frames stop before saving, so no frame changes state while the save is written.
        handler.removeCallbacks(frame);
        hud.saveAll(this);
        sounds.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getSystemService(InputManager.class).unregisterInputDeviceListener(this);
        sounds.stopAll();
        sounds.releaseToneGenerator();
        super.onDestroy();
    }

    /**
     * A pointer that goes down in the left half of the control area steers; any other drives the
     * second touch. Each pointer going down is a tap, and a second tap while another is held.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        // Any touch hands control back from the gamepad.
        GameState.gamepadActive = false;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            float x = event.getX(index);
            float y = event.getY(index);
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // A finger going down while another is held is also a second tap, and every finger
                // going down is a tap.
                GameState.secondTapActive = GameState.secondTapHeld = true;
                GameState.secondTapX = x;
                GameState.secondTapY = y;
            }
            GameState.tapActive = true;
            GameState.tapX = x;
            GameState.tapY = y;
            // Only the first finger to land in the control area's left half steers. On a 1080 x
            // 1920 screen, bottomY is 1024 and centerX is 540, so (100, 1500) steers and (100,
            // 500) does not.
            if (steeringPointer < 0 && y >= ScreenMetrics.bottomY && x < GameState.centerX) {
                steeringPointer = event.getPointerId(index);
            }
        }
        boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP;
        // Both flags are rebuilt from the fingers still down. With several non-steering fingers,
        // the last one in the event gives the second touch position.
        GameState.touchDown = GameState.secondTouchDown = false;
        for (int pointer = 0; pointer < event.getPointerCount(); pointer++) {
            // UP and POINTER_UP events still list the finger being lifted, so it is skipped;
            // CANCEL drops every finger.
            if (action == MotionEvent.ACTION_CANCEL || lifted && pointer == index) {
                continue;
            }
            if (event.getPointerId(pointer) == steeringPointer) {
                GameState.touchDown = true;
                GameState.touchX = event.getX(pointer);
                GameState.touchY = event.getY(pointer);
            } else {
                GameState.secondTouchDown = true;
                GameState.secondTouchX = event.getX(pointer);
                GameState.secondTouchY = event.getY(pointer);
            }
        }
        // Freeing the id once its finger is gone lets the next finger that lands in the left half
        // steer.
        if (!GameState.touchDown) {
            steeringPointer = -1;
        }
        // The joystick knob follows the steering pointer and goes back to its base on release.
        GameState.joystickKnobX = GameState.touchDown ? GameState.touchX : GameState.joystickBaseX;
        GameState.joystickKnobY = GameState.touchDown ? GameState.touchY : GameState.joystickBaseY;
        return true;
    }

    /** Key presses last one frame; a gamepad's buttons are held until key up. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            GameState.keyUp = true;
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            GameState.keyDown = true;
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            GameState.keyLeft = true;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            GameState.keyRight = true;
            break;
        case KeyEvent.KEYCODE_ENTER:
            GameState.actionKey1 = true;
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            GameState.actionKey2 = true;
            break;
        case KeyEvent.KEYCODE_SPACE:
            GameState.actionKey3 = true;
            break;
        case KeyEvent.KEYCODE_BUTTON_A:
            GameState.actionKey4 = true;
            break;
        case KeyEvent.KEYCODE_BUTTON_B:
            GameState.actionKey5 = true;
            break;
        case KeyEvent.KEYCODE_BUTTON_X:
            GameState.actionKey6 = true;
            break;
        case KeyEvent.KEYCODE_BUTTON_Y:
        case KeyEvent.KEYCODE_BUTTON_START:
            GameState.actionKey7 = true;
            break;
        case KeyEvent.KEYCODE_BUTTON_R1:
        // R1 and Select set no key press but are still handled, so the gamepad branch below holds
        // their buttons.
        case KeyEvent.KEYCODE_BUTTON_SELECT:
            break;
        default:
            // Any other key, such as Back, is left to Activity.
            return super.onKeyDown(keyCode, event);
        }
        // Only a gamepad source also holds a pad button; a keyboard press lasts just until the
        // frame clears it.
        if (event.isFromSource(InputDevice.SOURCE_GAMEPAD)) {
            // The key came from a game controller, so one is attached.
            GameState.gamepadActive = GameState.gamepadConnected = true;
            holdPadButton(keyCode, true);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key up matters only for gamepad buttons, since keyboard presses are cleared each frame
        // anyway.
        if (event.isFromSource(InputDevice.SOURCE_GAMEPAD) && holdPadButton(keyCode, false)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Sets the gamepad button of keyCode; false when the key has none. */
    private static boolean holdPadButton(int keyCode, boolean held) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            GameState.padButton1 = held;
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            GameState.padButton2 = held;
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            GameState.padButton3 = held;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            GameState.padButton4 = held;
            break;
        case KeyEvent.KEYCODE_BUTTON_A:
            GameState.padButton5 = held;
            break;
        case KeyEvent.KEYCODE_BUTTON_B:
            GameState.padButton6 = held;
            break;
        case KeyEvent.KEYCODE_BUTTON_X:
            GameState.padButton7 = held;
            break;
        case KeyEvent.KEYCODE_BUTTON_Y:
            GameState.padButton8 = held;
            break;
        case KeyEvent.KEYCODE_BUTTON_R1:
            GameState.padButton9 = held;
            break;
        case KeyEvent.KEYCODE_BUTTON_START:
            GameState.padButton10 = held;
            break;
        case KeyEvent.KEYCODE_BUTTON_SELECT:
            GameState.padButton11 = held;
            break;
        default:
            return false;
        }
        return true;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        onInputDeviceChanged(deviceId);
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        onInputDeviceChanged(deviceId);
    }

    /** Tells whether a game controller is attached. */
    @Override
    public void onInputDeviceChanged(int deviceId) {
        // A full rescan on every change leaves the flag true only while some attached device
        // reports a gamepad source.
        GameState.gamepadConnected = false;
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.supportsSource(InputDevice.SOURCE_GAMEPAD)) {
                GameState.gamepadConnected = true;
            }
        }
    }

    /**
     * The joystick's direction: 0 within the dead zone around its base, else 1 to 8 clockwise
     * from up (1 up, 3 right, 5 down, 7 left).
     */
    static int getDirection() {
        float dx = GameState.joystickKnobX - GameState.joystickBaseX;
        float dy = GameState.joystickKnobY - GameState.joystickBaseY;
        // The dead zone is a circle of a tenth of the base size around the base.
        float deadZone = GameState.joystickBaseSize / 10.0F;
        if (dx * dx + dy * dy <= deadZone * deadZone) {
            return 0;
        }
        // Screen y grows downward, so passing -dy and dx to atan2 measures the angle clockwise
        // from up. Adding 360 keeps it positive before each 45-degree sector is rounded. Up gives
        // 0, then 360 / 45 = 8, 8 % 8 = 0, so 1. Up-right gives 405 / 45 = 9, so 2. Left gives
        // -90, then 270 / 45 = 6, so 7.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        return (int) Math.round((degrees + 360.0) / 45.0) % 8 + 1;
    }

    static void setPrimarySize(float size) {
        primarySize = size;
    }

    static void setSecondarySize(float size) {
        secondarySize = size;
    }
}
