/*
 * Holds the few static values that SoundManager shares with the game: the tone generator's
 * readiness, the pending analytics params and the volume percent.
 */
package com.melnedor.retro_phoenix_arcade_game;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that SoundManager shares with the rest of the game.
 */
final class GameGlobals {
    static boolean toneGeneratorReady;
    /** The params of the next analytics event; cleared and filled by whoever logs one. */
    static final Map<String, String> flurryParams = new HashMap<>();
    /** The volume percent; it takes GameState.volumePercent once the options are loaded. */
    static int volumeSetting = 100;

    private GameGlobals() {
    }
}
