/*
 * Writes error and info logs under the SDK tag, and prefixes each message with the same tag and an
 * arrow. Both levels check isDebug first, and with the value set here, false, every message is
 * written.
 */
package com.rallabex.sdk.base.utils;

import android.util.Log;

import com.rallabex.sdk.base.config.Constants;

/**
 * 描述：自定义log日志打印工具类
 */
public class LogUtil {

    private static String TAG = Constants.SDK_TAG;
    private static boolean isDebug = false;

    private LogUtil() {
    }

    /**
     * 输出error级别的日志
     */
    public static void e(String text) {
        if (!isDebug) {
            Log.e(TAG, Constants.SDK_TAG + " --> : " + text);
        }
    }

    /**
     * 输出info级别的日志
     */
    public static void i(String text) {
        if (!isDebug) {
            Log.i(TAG, Constants.SDK_TAG + " --> : " + text);
        }
    }

    public static void showLine(){
        i("************************");
    }

    /**
     * Every line goes through i(), so it follows the same isDebug check as other info logs.
     */
    public static void showSdkInfo(){
        i("************************");
        i("TAG: " + Constants.SDK_TAG);
        i("VERSION: " + Constants.SDK_VERSION);
        i("URL: " + Constants.API_BASE);
        i("************************");
        i("CHANNEL_ID: " + Constants.SDK_CHANNEL_ID);
        // 密钥不输出到日志
        i("CHANNEL_KEY: ******");
    }
}
