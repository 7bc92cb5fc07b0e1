// Stand-in for the UC Gism attribution SDK: keeps and logs what it is given, sends nothing.
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.IGismEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(GismConfig config) {
        keep("init " + config);
    }

    public static void onEvent(IGismEvent event) {
        keep(String.valueOf(event));
    }

    public static void onLaunchApp() {
        keep("launchApp");
    }

    public static void onExitApp() {
        keep("exitApp");
    }

    private static void keep(String event) {
        EVENTS.add(event);
        Log.i("GismSDK", event);
    }
}
