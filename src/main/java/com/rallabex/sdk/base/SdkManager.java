/*
 * Acts as the SDK's front door for a game: each public step checks its arguments and the state
 * held by singleton helpers, then hands the work to one of them. Calls must come in order: init
 * first, then login, which needs InitImpl to report init done, and only then role reporting and
 * payment, which both need LoginImpl to report a login. A UserCallback must be set before login.
 * onStart and onStop start and stop the anti-addiction and visitor timers as a pair, while
 * onCreate, onResume and onPause pass to EventCountUtil.
 */
package com.rallabex.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.impl.AntiAddictionImpl;
import com.rallabex.sdk.base.impl.ExitImpl;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.PayImpl;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.Map;

public class SdkManager {

    protected SdkManager() {
    }

    /**
     * Without a callback there is nowhere to report failure, so that case only logs and shows a
     * toast; a null activity is reported through the callback instead.
     */
    protected void init(Activity activity, final Map<String, Object> initMap, final InitCallback initCallback) {
        if (initCallback == null) {
            LogUtil.e("sdk init fail: initCallback is null!! ");
            ToastUtil.showShort("sdk init fail: initCallback is null!! ");
            return;
        }

        if (activity == null) {
            initCallback.onError("sdk init fail: activity is null!! ");
            return;
        }

        InitImpl.getInstance().init(activity, initMap, initCallback);
    }

    /**
     * Set by setUserCallback and read by login; while it is null, login stops with a toast.
     */
    protected UserCallback userCallback;

    public void setUserCallback(UserCallback userCallback) {
        this.userCallback = userCallback;
    }

    /**
     * Checks run in order: a null activity only logs, a missing callback only toasts, and an SDK
     * that is not yet initialised goes to onLoginError. LoginImpl starts the login only when all
     * of them pass.
     */
    public void login(Activity activity) {
        if (activity == null) {
            LogUtil.e("login error : context is null");
            return;
        }
        if (userCallback == null) {
            ToastUtil.showShort("login error : userCallback is null");
            return;
        }
        if (!InitImpl.getInstance().isInit()) {
            userCallback.onLoginError("login error : can't login before sdk init");
        } else {
            LoginImpl.getInstance().login(activity, userCallback);
        }
    }

    /**
     * Login is checked before the activity, so a logged-out call toasts even when the activity is
     * null. The type must equal RoleImpl's create, enter or level-up constant; otherwise the bad
     * type is toasted and nothing is uploaded.
     */
    public void setRoleInfo(Activity activity, String type, RoleInfo roleInfo) {
        if (!LoginImpl.getInstance().isLogin()) {
            ToastUtil.showShort("未登录");
            return;
        }
        if (activity == null) {
            LogUtil.e("set roleInfo error : context is null");
            return;
        }
        if (!type.equals(RoleImpl.TYPE_ROLE_CREATE)
                && !type.equals(RoleImpl.TYPE_ROLE_ENTER)
                && !type.equals(RoleImpl.TYPE_ROLE_LEVEL_UP)) {
            ToastUtil.showShort("上报信息失败：上报类型有误，" + type);
            return;
        }
        if (roleInfo == null) {
            ToastUtil.showShort("上报信息失败：用户信息为空！");
            return;
        }
        RoleImpl.getInstance().upload(activity, type, roleInfo);
    }

    /**
     * Unlike login, the callback is checked here before the login state, so both not being logged
     * in and a null PayInfo come back through payCallback.onError rather than a toast.
     */
    public void pay(Activity activity, PayInfo payInfo, final PayCallback payCallback) {
        if (activity == null) {
            LogUtil.e("pay error : context is null");
            return;
        }
        if (payCallback == null) {
            ToastUtil.showShort("pay error : 支付回调为空");
            return;
        }
        if (!LoginImpl.getInstance().isLogin()) {
            payCallback.onError("未登录");
            return;
        }
        if (payInfo == null) {
            payCallback.onError("pay error : 支付参数为空");
            return;
        }
        PayImpl.getInstance().pay(activity, payInfo, payCallback);
    }

    public void logout(Activity activity) {
        LogUtil.i("退出登录");
        LoginImpl.getInstance().logout();
    }

    /**
     * Both arguments are required: if either is null the call only logs, ExitImpl is not called,
     * and the callback never fires.
     */
    public void exit(Activity activity, final ExitCallback callback) {
        if (activity == null) {
            LogUtil.e("context is null");
            return;
        }
        if (callback == null) {
            LogUtil.e("callback is null");
            return;
        }
        ExitImpl.getInstance().exit(activity, callback);
    }

    public void onNewIntent(Intent intent) {
        LogUtil.i("********** onNewIntent **********");
    }

    public void onCreate(Activity activity) {
        LogUtil.i("********** onCreate **********");
        EventCountUtil.onCreate(activity);
    }

    public void onRestart(Activity activity) {
        LogUtil.i("********** onRestart **********");
    }

    /**
     * Starts timers that onStop destroys, so they run only between start and stop; the visitor
     * timer gets the user id saved in SpUtil.
     */
    public void onStart(Activity activity) {
        LogUtil.i("********** onStart **********");
        AntiAddictionImpl.getInstance().startTimerTask(activity);
        VisitorImpl.getInstance().startTimerTask(activity, SpUtil.getUserId());
    }

    public void onPause(Activity activity) {
        LogUtil.i("********** onPause **********");
        EventCountUtil.onPause(activity);
    }

    public void onStop(Activity activity) {
        LogUtil.i("********** onStop **********");
        AntiAddictionImpl.getInstance().destroyTimerTask();
        VisitorImpl.getInstance().destroyTimerTask();
    }

    public void onResume(Activity activity) {
        LogUtil.i("********** onResume **********");
        EventCountUtil.onResume(activity);
    }

    public void onDestroy(Activity activity) {
        LogUtil.i("********** onDestroy **********");
        LoginImpl.getInstance().cleanCache();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("********** onActivityResult **********");
    }

    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("********** onRequestPermissionsResult **********");
        LogUtil.i("requestCode: " + permsRequestCode);
    }


}
