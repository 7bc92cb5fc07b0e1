/*
 * Runs the SDK login session as one shared instance. login() saves the caller's callback and
 * activity and opens the login activity. A later loginSuccess(json) parses the response and runs a
 * chain of prompts: phone binding, then real-name check, then anti-addiction check.
 * setLoginSuccess then stores tokens, user id and login type, starts the guest countdown when
 * needed and reports a User. The isLoading flag blocks overlapping logins until setLoginSuccess,
 * loginFailed or logout clears it. Logout stops the timers, removes the float view, clears tokens
 * and reports onLogout to the same callback.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.User;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.sdk.ui.dialog.PhoneBindingDialog;
import com.rallabex.sdk.ui.dialog.RealNameRegistrationDialog;

public class LoginImpl {

    /**
     * Set by login(). Cleared only by setLoginSuccess, loginFailed or logout. While it is true,
     * further login() calls return without opening the login screen.
     */
    private boolean isLoading = false;
    private boolean hasLogin = false;
    private boolean isSwitchAccount = false;
    /**
     * Local real-name flag. isRealName() also accepts a server identify_status of 1, so either
     * source counts as verified.
     */
    private boolean isRealName = false;
    private static LoginImpl instance;
    /**
     * Activity from the latest login() call. The phone, real-name and anti-addiction dialogs, the
     * float view and the guest timer all use it.
     */
    private Activity activity;
    private UserCallback loginCallback;
    private LoginParam userInfo;
    private String visitorAccount;

    private LoginImpl() {
    }

    public boolean isLogin() {
        return instance != null && hasLogin;//本地状态
    }

    public void setLoginStatus(boolean isLogin) {
        this.hasLogin = isLogin;
    }

    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    public void setSwitchAccount(boolean isSwitchAccount) {
        this.isSwitchAccount = isSwitchAccount;
    }

    public String getVisitorAccount() {
        return visitorAccount;
    }

    public void setVisitorAccount(String visitorAccount) {
        this.visitorAccount = visitorAccount;
    }

    public LoginParam getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginParam userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isRealName() {
        return isRealName || userInfo != null && userInfo.getIdentify_status() == 1;//实名状态
    }

    public void setRealName(boolean realName) {//标记实名成功
        this.isRealName = realName;
        LogUtil.i("set real-name status: " + realName);
    }

    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 打开登录界面
     */
    public void login(Activity context, UserCallback loginCallback) {
        // Callback and activity are replaced before the isLoading check. A call made while a login
        // is in progress still sends the eventual result to the newest callback.
        this.loginCallback = loginCallback;
        this.activity = context;
        if (isLoading) {
            LogUtil.i("is loading return");
            return;
        }
        isLoading = true;
        startLogin(context);
    }

    private void startLogin(Activity context) {
        LogUtil.i("start login");
        context.startActivity(new Intent(context, WanLoginActivity.class));
    }

    public void logout() {
        logoutSuccess();
    }

    public void setUserInfoToken(String token) {
        SpUtil.put("user_info_token", token);
    }

    public String getUserInfoToken() {
        return (String) SpUtil.get("user_info_token", "");
    }

    public String getUserToken() {
        return (String) SpUtil.get("token", "");
    }

    public void setUserToken(String token) {
        SpUtil.put("token", token);
    }

    public int getLoginType() {
        // Returns -1 until a login completes, because setLoginType runs only in setLoginSuccess.
        return (int) SpUtil.get("loginType", -1);
    }

    private void setLoginType(int type) {
        SpUtil.put("loginType", type);
    }

    public void setTokenInvalid() {
        ToastUtil.showLong("登录失效，请重新登录");
        // The token is cleared here and again inside logoutSuccess, which then notifies the
        // callback.
        setUserToken(null);
        logout();
    }

    public void loginSuccess(String data) {
        // The login screen is told to close before parsing, so a parse failure reported below
        // never leaves it open.
        closeLoginActivity();

        userInfo = JsonUtils.jsonToClass(data, LoginParam.class);
        if (userInfo != null) {
            // Guest accounts skip the phone, real-name and anti-addiction prompts and finish at
            // once. Regular accounts first stop any guest countdown and store the session token,
            // then enter the prompt chain.
            if (userInfo.getVisitor_account().equals("1")) {
                LogUtil.i("游客账号登录");
                setLoginSuccess();
            } else {
                LogUtil.i("用户账号登录");
                VisitorImpl.getInstance().destroyTimerTask();
                setUserInfoToken(userInfo.getToken());

                askPhoneBind();
            }
        } else {
            loginFailed("登录失败");
        }
    }

    private void askPhoneBind() {
        // The binding dialog appears only for a paying user with no phone on file. Confirming and
        // dismissing both continue to the real-name step, so binding never blocks login.
        if (TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getIs_pay_user() == 1) {
            PhoneBindingDialog.getInstance(activity, new DialogClickCallBack() {
                @Override
                public void onOk() {
                    askRealName();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    askRealName();
                }
            });
        } else {
            askRealName();
        }
    }

    private void askRealName() {
        // identify_ask selects the prompt: 2 shows an optional dialog, 3 a mandatory one, and any
        // other value skips it. An account with identify_status 1 skips it too. Example: ask 3
        // with status 0 shows the dialog, and cancelling fails the login.
        isRealName = userInfo.getIdentify_status() == 1;
        int askStatus = userInfo.getIdentify_ask();
        boolean mustRealName = askStatus == 3;

        boolean requireRealName = askStatus == 2 || mustRealName;
        if (!isRealName && requireRealName) {
            String identifyMsg = userInfo.getIdentify_msg();

            RealNameRegistrationDialog.getInstance(activity, identifyMsg, "login", new DialogClickCallBack() {
                @Override
                public void onOk() {
                    setRealName(true);//标记实名成功
                    askAnti();//询问防沉迷
                }

                @Override
                public void onCancel(Dialog dialog) {
                    super.onCancel(dialog);
                    if (mustRealName) {
                        loginFailed("实名认证失败，无法登录游戏！");
                        ToastUtil.showShort("实名认证失败，无法登录游戏！");
                    } else {
                        askAnti();//询问防沉迷
                    }
                }
            });
        } else {
            askAnti();//询问防沉迷
        }
    }

    private void askAnti() {
        // With anti-addiction off, login completes directly. Otherwise the server verdict decides,
        // and a request error fails the login.
        boolean antiAddiction = AntiAddictionImpl.getInstance().isOpenAntiAddiction();
        if (antiAddiction) {
            LogUtil.i("开启防沉迷");
            AntiAddictionImpl.getInstance().getUserAntiInfo(activity, new AntiCallback() {

                @Override
                public void onSuccess(boolean canLogin, boolean needTimer) {
                    if (canLogin) {
                        hasLogin = true;
                        setLoginSuccess();
                    } else {
                        loginFailed("防沉迷限制,无法登录游戏！");
                    }
                    // The timer request is honoured whether or not login was allowed.
                    if (needTimer) {
                        AntiAddictionImpl.getInstance().startTimerTask(activity);
                    }
                }

                @Override
                public void onError(String error) {
                    loginFailed("登录游戏失败：" + error);
                }
            });
        } else {
            setLoginSuccess();
            LogUtil.i("不开启防沉迷");
        }
    }

    private void setLoginSuccess() {
        // remember_token becomes the stored login token. The session token is written separately
        // under user_info_token.
        String token = userInfo.getRemember_token();
        setUserToken(token);
        SpUtil.setUserId(String.valueOf(userInfo.getUserid()));
        setVisitorAccount(userInfo.getVisitor_account());
        if (userInfo.getIs_new_user() == 1) {
            EventCountUtil.register(userInfo);
        } else {
            EventCountUtil.login(userInfo);
        }
        setLoginType(userInfo.getLogin_type());

        String avatarUrl = userInfo.getAvatar();//下载头像
        CommonUtils.downloadUserAvatar(avatarUrl);

        // hasLogin and the visitor account must be set before the guest timer below starts.
        // startTimerTask returns early unless isLogin() is true and the account is not marked "0".
        isLoading = false;
        hasLogin = true;
        setUserInfoToken(userInfo.getToken());
        FloatManager.createLogoFloatView(activity);

        if (userInfo.getVisitor_account().equals("1")) {
            LogUtil.i("游客账号成功开启倒计时");
            VisitorImpl.getInstance().startTimerTask(activity, SpUtil.getUserId());
        }

        User user = new User();
        user.setSign(userInfo.getSign());
        user.setTstamp(userInfo.getTstamp());
        user.setUid(userInfo.getUserid());

        // Only uid, sign and timestamp from the login response reach the game.
        loginCallback.onLoginSuccess(user);
    }

    /**
     * 登录失败
     */
    public void loginFailed(String msg) {
        // Clears both flags so a new login() call is accepted. The callback is skipped if login()
        // was never called.
        isLoading = false;
        hasLogin = false;

        closeLoginActivity();

        if (loginCallback != null) {
            loginCallback.onLoginError(msg);
        }
    }

    /**
     * Stops the guest and anti-addiction countdowns before clearing tokens, then flags the next
     * login as an account switch.
     */
    private void logoutSuccess() {
        VisitorImpl.getInstance().destroyTimerTask();
        AntiAddictionImpl.getInstance().destroyTimerTask();
        EventCountUtil.logout();
        FloatManager.removeLogoFloatView();
        closeLoginActivity();
        setUserToken(null);
        setUserInfoToken(null);
        isLoading = false;
        hasLogin = false;
        setSwitchAccount(true);

        if (loginCallback != null) {
            LogUtil.i("退出登录回调");
            loginCallback.onLogout();
        }
    }

    private void closeLoginActivity() {
        // Message 0 asks the login screen to close. When the static handler is null, nothing is
        // sent.
        if (WanLoginActivity.loginHandler != null) {
            WanLoginActivity.loginHandler.sendEmptyMessage(0);
        }
    }

    public void cleanCache() {
        // Drops only the static reference. Callers holding the old object keep its state, and the
        // next getInstance() builds a fresh one with default flags.
        instance = null;
    }

}
