/*
 * Holds one process-wide FloatView and forwards show, remove and timer calls to it; each call does
 * nothing while no view exists. createLogoFloatView first fetches personal message data, then
 * builds the view from that data only when the init params have show_win equal to 1. An existing
 * view is kept, so a second create does nothing until removeLogoFloatView clears the field.
 */
package com.rallabex.sdk.base.floatview;

import android.app.Activity;

import com.rallabex.sdk.base.bean.FloatInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.utils.LogUtil;

public class FloatManager {

    private static volatile FloatView logoFloatView;

    public static void createLogoFloatView(final Activity context) {
        WanRequestHelper.getPersonalMessage(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                showLogoFloatView(context, data);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i(msg);
            }
        });
    }

    /**
     * A null init param is treated like show_win not being 1: the call only logs.
     */
    private static void showLogoFloatView(Activity context, String parString) {
        if (InitImpl.getInstance().getInitParam() != null &&
                            InitImpl.getInstance().getInitParam().show_win == 1) {
            LogUtil.i("show float win");
            FloatInfo floatInfo = new FloatInfo(parString);
            if (logoFloatView == null) {
                logoFloatView = new FloatView(context, floatInfo);
            }
        } else {
            LogUtil.i("hind float win");
        }
    }

    public static void removeLogoFloatView() {
        if (logoFloatView != null) {
            logoFloatView.removeMenu();
            logoFloatView.remove();
            logoFloatView = null;
        }
    }

    public static void showFloatView() {
        if (logoFloatView != null) {
            logoFloatView.showLogo();
        }
    }

    /**
     * The timer is cancelled before the menu is removed and started again after it.
     */
    public static void removeMenuView(){
        if (logoFloatView != null) {
            logoFloatView.cancelTimerTask();
            logoFloatView.removeMenu();
            logoFloatView.startTimerTask();
        }
    }

    public static void stopTimer() {
        if (logoFloatView != null) {
            logoFloatView.cancelTimerTask();
        }
    }

    public static void startTimer() {
        if (logoFloatView != null) {
            logoFloatView.startTimerTask();
        }
    }
}
