/*
 * Splits milliseconds into [seconds, remainder]; 12345 gives [12, 345].
 */
package com.game.piano.tool;

public class MyNumber {

    /**
     * 毫秒拆成[秒，毫秒]
     */
    public static long[] millisToFormat(long millis) {
        return new long[]{millis / 1000, millis % 1000};
    }
}
