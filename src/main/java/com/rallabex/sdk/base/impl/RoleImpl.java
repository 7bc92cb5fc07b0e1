/*
 * Reports a player's role events. Create and level-up events are forwarded to UCHelper, then every
 * report, whatever its type, is sent to the server through WanRequestHelper. Callers pass one of
 * the TYPE_ constants; any other type skips the UCHelper step but is still uploaded.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;

import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.othersdk.UCHelper;
import com.rallabex.sdk.base.utils.LogUtil;

/**
 * 描述：角色信息上报
 */
public class RoleImpl {

    /**
     * Compared with equals, so callers must pass these exact strings.
     */
    public static final String TYPE_ROLE_CREATE = "roleCreate";
    public static final String TYPE_ROLE_ENTER = "roleEnter";
    public static final String TYPE_ROLE_LEVEL_UP = "roleLevelUp";

    private static RoleImpl instance;

    public static RoleImpl getInstance() {
        if (instance == null) {
            synchronized (RoleImpl.class) {
                if (instance == null) {
                    instance = new RoleImpl();
                }
            }
        }
        return instance;
    }

    public void upload(Activity activity, String type, RoleInfo roleInfo) {
        LogUtil.i("upload role info, type: " + type);
        // roleEnter matches neither branch and is only uploaded.
        if (TYPE_ROLE_CREATE.equals(type)) {
            UCHelper.roleCreate();
        } else if (TYPE_ROLE_LEVEL_UP.equals(type)) {
            // The level is read from the role's JSON under "role_level" and turned into text, so
            // it can be stored as either a number or a numeric string.
            String level = String.valueOf(roleInfo.getJson().get("role_level"));
            try {
                UCHelper.roleLevelUp(Integer.parseInt(level));
            } catch (NumberFormatException e) {
                LogUtil.e("role level error: " + level);
            }
        }
        // The result is only logged. Nothing is retried, and nothing is reported back to the
        // caller.
        WanRequestHelper.uploadRoleInfo(activity, roleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("upload role info success");
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("upload role info error: " + msg);
            }
        });
    }
}
