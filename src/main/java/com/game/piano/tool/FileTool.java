/*
 * Reads a whole text asset into one string through the application context's asset manager, line
 * by line.
 */
package com.game.piano.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileTool {

    private static final String TAG = "FileTool";

    public static String getStringFromAssets(String fileName) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    MyApplication.getContext().getAssets().open(fileName)));
            String line;
            String string = "";
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so the result always ends with one if any
                // line was read.
                string += line + "\n";
            }
            reader.close();
            return string;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening or reading failed.
        return null;
    }

}
