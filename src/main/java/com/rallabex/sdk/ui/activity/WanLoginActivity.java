/*
 * Hosts the login screens. It registers itself with LoginViewManager, picks the first screen from
 * the stored login state, and closes when any message reaches its static handler.
 */
package com.rallabex.sdk.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.ui.LoginViewManager;

public class WanLoginActivity extends WanBaseActivity {
    // LoginImpl 发消息关闭登录界面
    public static Handler loginHandler;

    @Override
    public String setLayoutName() {
        return "wan_activity_login";
    }

    @Override
    public void initView() {
        // Replaced on each initView. Any message finishes this activity, whatever its content, and
        // it is handled on the UI thread where the handler was created.
        loginHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                finish();
                return true;
            }
        });
        // Must come before initData, because the show methods use the registered activity.
        LoginViewManager.getInstance().setActivity(this);
    }

    @Override
    public void initData() {
        LoginImpl login = LoginImpl.getInstance();
        // With a stored token and no account switch, auto-login is shown. Otherwise visitor login
        // is shown if visitor mode is on, and account login if not.
        if (!TextUtils.isEmpty(login.getUserToken()) && !login.isSwitchAccount()) {
            LoginViewManager.getInstance().showAutoLogin();
        } else if (VisitorImpl.getInstance().isOpenVisitorMode()) {
            LoginViewManager.getInstance().showVisitorLogin();
        } else {
            LoginViewManager.getInstance().showSwitchAccount();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity by itself; it reports a login
        // failure with a cancel message instead.
        LoginImpl.getInstance().loginFailed("取消登录");
    }
}
