// Stand-in for the Bytedance AppLog (JRTT attribution) SDK: keeps and logs what it is given, sends nothing.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void setEnableLog(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
        keep("init " + config);
    }

    public static void setUserUniqueID(String id) {
        keep("userUniqueID " + id);
    }

    static void keep(String event) {
        EVENTS.add(event);
        Log.i("AppLog", event);
    }
}
