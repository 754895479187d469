/*
 * Turns a [seconds, milliseconds] pair into display text.
 */
package com.game.piano.tool;

import java.util.Locale;

public class MyString {

    /**
     * [秒，毫秒] 变成 12.345''
     */
    public static String timeFormatToString(long[] format) {
        // Milliseconds are zero-padded to three digits: [12, 5] gives 12.005''.
        return String.format(Locale.US, "%d.%03d''", format[0], format[1]);
    }
}
