/*
 * Wraps one private SharedPreferences file for the SDK. put and get pick the typed accessor from
 * the value's runtime type, and named helpers store the user id, an install-wide random id,
 * floating-button state and per-menu red-dot times. Device details come from system services and
 * Build fields, and each falls back to an empty string when unavailable. The red-dot pair works
 * together: hasFloatMenuMsg records a menu's latest message time, and setFloatMenuClick marks that
 * time as seen.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * 描述：SDK的SharedPreferences存取，值的类型由默认值决定
 */
public class SpUtil {

    private static final String SP_NAME = "wan_sdk_sp";
    private static final String KEY_USER_ID = "wan_user_id";
    private static final String KEY_RANDOM_ID = "wan_random_id";
    private static final String KEY_FLOAT_MSG = "wan_float_msg";
    private static final String KEY_FLOAT_LEFT = "wan_float_left";
    /**
     * Prefixes for per-menu keys; the menu type is appended to each.
     */
    private static final String KEY_MENU_TIME = "wan_menu_time_";
    private static final String KEY_MENU_CLICK = "wan_menu_click_";

    private SpUtil() {
    }

    private static SharedPreferences sp() {
        // Reopened on every call; Android returns the same cached instance for the same name.
        return AppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * value为null时删除该key
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored as its text, so reading it back needs a
            // String default.
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but the next get sees the new value at once.
        editor.apply();
    }

    /**
     * 按默认值的类型读取；不存在或类型不符时返回默认值
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        try {
            // A null or unsupported default matches no branch and is returned unchanged.
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            }
        } catch (ClassCastException ignore) {
        }
        return defaultValue;
    }

    public static String getUserId() {
        return (String) get(KEY_USER_ID, "");
    }

    public static void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    /**
     * 每次安装生成一次的随机id
     */
    public static String getPhoneRandomId() {
        // Generated once and reused until the app's data is cleared. It is 32 hex characters long,
        // since the dashes are removed.
        String id = (String) get(KEY_RANDOM_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            put(KEY_RANDOM_ID, id);
        }
        return id;
    }

    @SuppressWarnings("deprecation")
    public static String getPhoneIMei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // This call needs the phone-state permission; without it, it throws and an empty
            // string is returned.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneMac() {
        try {
            // A missing wlan0 interface or a missing address ends in a caught exception, which
            // gives "".
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two lowercase hex digits, joined by colons: bytes 0x0A, 0xFF
                // give "0a:ff".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneNetType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Returns "none" when there is no active or connected network; otherwise the type name
            // in lower case, for example "WIFI" becomes "wifi".
            return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 菜单项有比玩家上次点击时更新的消息时间时显示红点
     */
    public static boolean hasFloatMenuMsg(String type, String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        // Stores the latest time so that a later setFloatMenuClick(type, true) can mark it as
        // seen.
        put(KEY_MENU_TIME + type, time);
        String clicked = (String) get(KEY_MENU_CLICK + type, "");
        try {
            // Numbers are compared first: time "120" against clicked "95" gives true, although
            // "120" sorts before "95" as text.
            return Long.parseLong(time) > Long.parseLong(clicked);
        } catch (NumberFormatException e) {
            // When either side is not a number, for example "" before any click, the strings are
            // compared as text. Any non-empty time then beats an empty clicked value, so the dot
            // shows.
            return time.compareTo(clicked) > 0;
        }
    }

    /**
     * 记录玩家点击该菜单时的消息时间；false清除记录
     */
    public static void setFloatMenuClick(String type, boolean click) {
        // true copies the stored menu time, so hasFloatMenuMsg with that same time returns false.
        // false passes null, which removes the click key.
        put(KEY_MENU_CLICK + type, click ? get(KEY_MENU_TIME + type, "") : null);
    }

    public static void setFloatMsg(boolean hasMsg) {
        put(KEY_FLOAT_MSG, hasMsg);
    }

    public static boolean hasFloatMsg() {
        // The cast holds because get with a Boolean default returns a Boolean.
        return (boolean) get(KEY_FLOAT_MSG, false);
    }

    public static void setFloatPosition(boolean isLeft) {
        put(KEY_FLOAT_LEFT, isLeft);
    }

    public static boolean getFloatPosition() {
        // Defaults to the left side until setFloatPosition is called.
        return (boolean) get(KEY_FLOAT_LEFT, true);
    }
}
