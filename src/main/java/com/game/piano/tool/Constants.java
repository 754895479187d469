/*
 * Holds the game's shared settings values: mode, difficulty, note-count and game-over codes,
 * preference keys for best scores, and ARGB tile colours. It also wraps one app-private
 * SharedPreferences file for reading and writing long values. The static block opens that file
 * through the application context when the class is first loaded, so that context must already
 * exist before any member is touched.
 */
package com.game.piano.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Constants {

    private Constants() {
    }

    public static final int GAME_MODE_CLASSIC = 0;
    public static final int GAME_MODE_ARCADE = 1;

    public static final int GAME_DIFFICULTY_EASY = 0;
    public static final int GAME_DIFFICULTY_NORMAL = 1;
    public static final int GAME_DIFFICULTY_HARD = 2;

    public static final int GAME_COUNT_FEW = 25;
    public static final int GAME_COUNT_MUCH = 50;
    /**
     * A negative sentinel, unlike the positive counts above, so it can be told apart from a real
     * count.
     */
    public static final int GAME_COUNT_UNLIMITED = -1;

    public static final int GAME_OVER_NORMAL = 0;
    public static final int GAME_OVER_WRONG = 1;

    /**
     * Classic keys combine difficulty with count; the arcade keys further down carry difficulty
     * only.
     */
    public static final String BEST_CLASSIC_EASY_FEW = "best_classic_easy_few";
    public static final String BEST_CLASSIC_EASY_MUCH = "best_classic_easy_much";
    public static final String BEST_CLASSIC_NORMAL_FEW = "best_classic_normal_few";
    public static final String BEST_CLASSIC_NORMAL_MUCH = "best_classic_normal_much";
    public static final String BEST_CLASSIC_HARD_FEW = "best_classic_hard_few";
    public static final String BEST_CLASSIC_HARD_MUCH = "best_classic_hard_much";

    public static final String BEST_ARCADE_EASY = "best_arcade_easy";
    public static final String BEST_ARCADE_NORMAL = "best_arcade_normal";
    public static final String BEST_ARCADE_HARD = "best_arcade_hard";

    public static final int BLOCK_BLACK = Color.argb(255, 32, 32, 32);
    public static final int BLOCK_GRAY = Color.argb(255, 210, 210, 210);
    public static final int BLOCK_GREEN = Color.argb(255, 82, 214, 104);
    public static final int BLOCK_RED = Color.argb(255, 251, 62, 56);
    public static final int BLOCK_WHITE = Color.argb(255, 245, 245, 245);
    public static final int BLOCK_YELLOW = Color.argb(255, 247, 231, 22);

    private static SharedPreferences preferences;
    /**
     * A single editor is reused by every put call.
     */
    private static SharedPreferences.Editor editor;

    static {
        preferences = MyApplication.getContext().getSharedPreferences("dont_tap_the_white_tile", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * commit writes synchronously, so the value is stored before this returns, and each call
     * blocks its caller.
     */
    public static void put(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key has not been stored yet.
     */
    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
