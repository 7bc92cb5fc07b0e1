/*
 * Forwards user identity, registration and purchase events to the ByteDance AppLog SDK on the
 * "jrtt" channel, using an app id read from MetaManager. A static flag is raised only when that id
 * is non-empty. Every other method returns immediately until init has raised it.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class JRTTHelper {
    private static boolean isJrttInit = false;

    public static void init(Context context) {

        // The channel name is fixed here and is not read from MetaManager.
        String channel = "jrtt";
        String appId = MetaManager.instance().getJrttAppId();
        setLog("******* JRTT **********");
        setLog("appId: " + appId);
        if (TextUtils.isEmpty(appId)) {
            setLog("JRTT params error!");
            return;
        }
        // The flag is raised before AppLog.init, so later calls reach AppLog even if its init
        // fails.
        isJrttInit = true;
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);

        // The SDK's own logging is switched off before init; only the messages from this class are
        // logged.
        AppLog.setEnableLog(false);
        AppLog.init(context, config);
        setLog("JRTT init success!");

    }

    public static void setUserUniqueId(String uid) {
        if (!isJrttInit) return;
        AppLog.setUserUniqueID(uid);
        setLog("JRTT setUserUniqueID: " + uid);

    }

    public static void clearUserUniqueId() {
        if (!isJrttInit) return;
        // Passing null to setUserUniqueID clears the id that setUserUniqueId or setRegister set
        // earlier.
        AppLog.setUserUniqueID(null);
        setLog("JRTT clear UserUniqueID");
    }

    public static void setRegister(String uid){
        if (!isJrttInit) return;
        String authorType = "platform";
        // The register event is always reported as successful with the "platform" type, and only
        // then is the user id bound.
        GameReportHelper.onEventRegister(authorType, true);
        AppLog.setUserUniqueID(uid);
        setLog("JRTT Register: " + uid);

    }

    public static void setPurchase(int currencyAmount) {
        if (!isJrttInit) return;
        // Only the quantity (1), the success flag and the amount are supplied; every item field is
        // null.
        GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, currencyAmount);
        setLog("JRTT pay ,amount: "+currencyAmount);
    }


    private static void setLog(String msg) {
        LogUtil.i(msg);
    }

}
