/*
 * Application entry that runs the base SDK setup first. It then initializes MdidHelper, UCHelper,
 * GDTHelper, JRTTHelper and KSHelper with this application, in that order, and finally logs the
 * SDK information.
 */
package com.rallabex.xdsy;

import com.rallabex.sdk.base.SdkApplication;
import com.rallabex.sdk.base.othersdk.GDTHelper;
import com.rallabex.sdk.base.othersdk.JRTTHelper;
import com.rallabex.sdk.base.othersdk.KSHelper;
import com.rallabex.sdk.base.othersdk.MdidHelper;
import com.rallabex.sdk.base.othersdk.UCHelper;
import com.rallabex.sdk.base.utils.LogUtil;

public class XdApplication extends SdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MdidHelper.init(this);
        UCHelper.init(this);
        GDTHelper.init(this);
        JRTTHelper.init(this);
        KSHelper.init(this);
        LogUtil.showSdkInfo();
    }
}
