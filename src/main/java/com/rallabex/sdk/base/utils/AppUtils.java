/*
 * Static helpers that read facts about the host app and device through the shared context from
 * SdkApplication: app label, version name and code, locale language and country, and SIM country.
 * Each lookup catches its own exceptions and returns a default instead of throwing. The label and
 * version name fall back to null, the version code to 0, and the locale and SIM values to an empty
 * string.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.rallabex.sdk.base.SdkApplication;

import java.util.Locale;

public class AppUtils {

    private AppUtils() {
    }

    public static Context getContext() {
        // Every helper in this class reads through this context.
        return SdkApplication.getContext();
    }

    /**
     * @return 当前应用的名称
     */
    synchronized public static String getAppName() {
        String appName = null;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            // getApplicationLabel falls back to the package name when the app declares no label.
            appName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * @return 当前应用程序的版本名
     */
    public static String getVersionName() {
        String versionName = null;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            // Flag 0 fetches the basic PackageInfo for this app's own package, which already
            // carries versionName and versionCode.
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * @return 版本编号
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getLanguage() {
        String language = "";
        Locale locale;
        try {
            // The configuration locale follows the current UI language, for example language "zh"
            // with country "CN".
            locale = getContext().getResources().getConfiguration().locale;
            language = locale.getLanguage();
        } catch (Exception e) {
            e.getMessage();
        }
        return language;
    }

    public static String getSysCountry() {
        String country = "";
        Locale locale;
        try {
            locale = getContext().getResources().getConfiguration().locale;
            country = locale.getCountry();
        } catch (Exception e) {
            e.getMessage();
        }
        return country;
    }

    public static String getCountry() {
        Context context = AppUtils.getContext();
        String country = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM country ISO code comes back in lower case and is upper-cased here, so "cn"
            // becomes "CN", the same form Locale.getCountry gives in getSysCountry.
            country = telephonyManager.getSimCountryIso().toUpperCase();
        } catch (Exception e) {
            e.getMessage();
        }
        return country;
    }
}
