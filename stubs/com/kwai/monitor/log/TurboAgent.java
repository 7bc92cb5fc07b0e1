// Stand-in for the Kuaishou Turbo attribution SDK: keeps and logs what it is given, sends nothing.
package com.kwai.monitor.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TurboConfig config) {
        keep("init " + config);
    }

    public static void onAppActive() {
        keep("appActive");
    }

    public static void onRegister() {
        keep("register");
    }

    public static void onPay(double amount) {
        keep("pay " + amount);
    }

    private static void keep(String event) {
        EVENTS.add(event);
        Log.i("TurboAgent", event);
    }
}
