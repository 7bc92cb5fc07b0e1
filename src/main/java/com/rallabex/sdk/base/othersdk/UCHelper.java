/*
 * Reports launch, exit, registration, payment, role creation and level-up events to the Gism SDK
 * on the "uc" channel. init reads an app id and app name from MetaManager and raises a static flag
 * only when both are non-empty. Each event method checks that flag first. Most events are built
 * with GismEventBuilder and passed through eventCount, while launch and exit call GismSDK
 * directly.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.IGismEvent;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class UCHelper {

    /**
     * Raised only by a successful init and never reset.
     */
    private static boolean isInit = false;

    public static void init(Application context) {

        String appId = MetaManager.instance().getUcAppId();
        String appName = MetaManager.instance().getUcAppName();
        setLog("******** UC *********");
        setLog("uc appId: " + appId);
        setLog("uc appName: " + appName);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) {
            setLog("UC params error!");
            return;
        }
        String channel = "uc";
        // The flag is raised before GismSDK.init, so later calls reach the SDK even if its init
        // throws.
        isInit = true;
        GismSDK.init(GismConfig.newBuilder(context)
                .appID(appId) //游戏id
                .appName(appName) //游戏名
                .appChannel(channel)
                .build());

    }

    public static void register() {
        if (!isInit) return;
        setLog("uc register");
        // The registration is always reported as successful with the "platform" type.
        eventCount(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType("platform")
                .build());
    }

    /**
     * A float amount is passed unchanged, for example 6.0 for 6; no scaling happens here.
     */
    public static void pay(float amount) {
        if (!isInit) return;
        setLog("uc pay: " + amount);
        eventCount(GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount(amount)
                .build());
    }

    public static void roleCreate() {
        if (!isInit) return;
        setLog("uc roleCreate");
        eventCount(GismEventBuilder.onRoleEVent().build());
    }

    public static void roleLevelUp(int level) {
        if (!isInit) return;
        setLog("uc roleLevelUp : " + level);
        eventCount(GismEventBuilder.onUpgradeEvent().level(level).build());
    }


    /**
     * Rechecks the flag even though every caller already did, and logs when it skips an event.
     */
    private static void eventCount(IGismEvent gismEvent) {
        if (!isInit) {
            setLog("uc not init, return.");
            return;
        }
        setLog("uc event count!");
        // A failure inside the SDK is caught and logged so that event reporting cannot crash the
        // caller; onLaunchApp and exit have no such guard.
        try {
            GismSDK.onEvent(gismEvent);
        } catch (Throwable e) {
            setLog("uc event count error: " + e.getMessage());
        }
    }

    public static void onLaunchApp() {
        if (!isInit) return;
        setLog("uc onLaunchApp!");
        GismSDK.onLaunchApp();
    }

    public static void exit() {
        if (!isInit) return;
        setLog("uc exit!");
        GismSDK.onExitApp();
    }


    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
