/*
 * Passes the SDK's launch, register, login, logout and purchase events on to several statistics
 * helpers. Each helper gets only the calls made here, so callers never need to know which helpers
 * exist.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.PayInfo;

/**
 * 描述：把启动、注册、登录、登出、付费事件转给各统计SDK
 */
public class EventCountUtil {

    private EventCountUtil() {
    }

    public static void onCreate(Activity activity) {
        GDTHelper.startApp();
        KSHelper.startApp();
        UCHelper.onLaunchApp();
    }

    // 各统计SDK无前后台事件
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void register(LoginParam param) {
        // The user id is turned into text; only GDTHelper and JRTTHelper receive it.
        String uid = String.valueOf(param.getUserid());
        GDTHelper.register(uid);
        JRTTHelper.setRegister(uid);
        KSHelper.register();
        UCHelper.register();
    }

    public static void login(LoginParam param) {
        // Only JRTTHelper tracks the logged-in user; logout below clears the same id.
        JRTTHelper.setUserUniqueId(String.valueOf(param.getUserid()));
    }

    public static void logout() {
        JRTTHelper.clearUserUniqueId();
    }

    public static void setPurchase(PayInfo payInfo) {
        // A null order is ignored, so no helper receives an event without an amount.
        if (payInfo == null) {
            return;
        }
        // The same integer amount goes to all four helpers, in whatever unit PayInfo stores it.
        int amount = payInfo.getAmount();
        GDTHelper.pay(amount);
        JRTTHelper.setPurchase(amount);
        KSHelper.pay(amount);
        UCHelper.pay(amount);
    }
}
