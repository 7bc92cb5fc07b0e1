/*
 * Sends app-active, registration and payment events to the Kuaishou TurboAgent SDK. init reads an
 * app id and app name from MetaManager and builds a TurboConfig on the "kuaishou" channel. The
 * event methods then forward to TurboAgent, but only after init has succeeded.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class KSHelper {

    private static boolean isKSInit = false;

    public static void init(Context context) {

        String appId = MetaManager.instance().getKsAppId();
        String appName = MetaManager.instance().getKsAppName();
        setLog("******** 快手 *********");
        setLog("KS appId: " + appId);
        setLog("KS appName: " + appName);
        // If either value is empty, no config is built and the flag stays false, so every later
        // event call is a no-op.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) {
            setLog("KS params error!");
            return;
        }

        // Debug mode is always on in this config.
        TurboConfig config = TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel("kuaishou")
                .setEnableDebug(true)
                .build();

        TurboAgent.init(config);
        // Unlike the other helpers, the flag is set only after TurboAgent.init returns, so an
        // exception there leaves events disabled.
        isKSInit = true;
    }

    public static void startApp() {
        if (!isKSInit) return;
        setLog("KS onAppActive: 应⽤活跃事件");
        TurboAgent.onAppActive();
    }

    public static void register() {
        if (!isKSInit) return;
        setLog("KS register: 注册账号事件");
        TurboAgent.onRegister();
    }

    public static void pay(int amount) {
        if (!isKSInit) return;
        setLog("KS pay: 付费事件" + amount + "元");
        // The amount is passed through unchanged, with no conversion to smaller units.
        TurboAgent.onPay(amount);
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
