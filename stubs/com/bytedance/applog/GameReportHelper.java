// Stand-in for the Bytedance AppLog SDK's game events: kept and logged through AppLog's stand-in.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.keep("register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.keep("purchase num=" + num + " success=" + isSuccess + " amount=" + amount);
    }
}
