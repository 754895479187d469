/*
 * Callback run either with a key and a parameter map, or bare.
 */
package com.game.piano.tool;

import java.util.Map;

public interface MyCallBack {

    void execute(String key, Map<String, Object> parameters);

    void execute();
}
