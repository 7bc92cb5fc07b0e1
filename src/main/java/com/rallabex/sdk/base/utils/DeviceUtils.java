/*
 * Reads the device's Android ID through the app context and returns an empty string instead of
 * null.
 */
package com.rallabex.sdk.base.utils;

import android.provider.Settings;

public class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
