/*
 * Process-wide singleton over SdkManager whose extra init overload supplies an empty parameter
 * map, for games with no extra parameters.
 */
package com.rallabex.xdsy;

import android.app.Activity;

import com.rallabex.sdk.base.SdkManager;
import com.rallabex.sdk.base.callback.InitCallback;

import java.util.HashMap;

public class XdGame extends SdkManager {

    private static XdGame instance;

    private XdGame() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized XdGame getInstance() {
        if (instance == null) {
            instance = new XdGame();
        }
        return instance;
    }

    public void init(Activity activity, InitCallback initCallback) {
        init(activity, new HashMap<String, Object>(), initCallback);
    }
}
