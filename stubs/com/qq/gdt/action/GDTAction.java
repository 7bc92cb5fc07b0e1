// Stand-in for the GDT (Tencent ads) action SDK: keeps and logs what it is given, sends nothing.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String setId, String appSecret) {
        keep("init " + setId);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        keep(actionType + " " + actionParam);
    }

    private static void keep(String event) {
        EVENTS.add(event);
        Log.i("GDTAction", event);
    }
}
