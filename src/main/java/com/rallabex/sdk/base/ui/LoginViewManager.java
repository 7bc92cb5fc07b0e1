/*
 * Switches between the login screens by replacing the fragment in the login activity's container.
 * The login activity registers itself with setActivity, and each show method then builds a fresh
 * fragment and swaps it in. back uses the backType a screen was opened with to choose the screen
 * to return to.
 */
package com.rallabex.sdk.base.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.ui.fragment.WanAccountLoginFragment;
import com.rallabex.sdk.ui.fragment.WanAutoLoginFragment;
import com.rallabex.sdk.ui.fragment.WanFindPasswordFragment;
import com.rallabex.sdk.ui.fragment.WanPhoneLoginFragment;
import com.rallabex.sdk.ui.fragment.WanRegisterFragment;
import com.rallabex.sdk.ui.fragment.WanVisitorLoginFragment;

/**
 * 登录界面切换：每个界面替换登录Activity中的Fragment
 */
public class LoginViewManager {
    public static final String TYPE_PHONE = "TYPE_PHONE";
    /**
     * Created lazily; the synchronized getInstance guards it.
     */
    private static LoginViewManager instance;
    /**
     * Holds the last activity registered. It must be set before any show call, or show throws a
     * NullPointerException.
     */
    private FragmentActivity activity;

    public static synchronized LoginViewManager getInstance() {
        if (instance == null) {
            instance = new LoginViewManager();
        }
        return instance;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void showAutoLogin() {
        show(new WanAutoLoginFragment());
    }

    // 账号登录
    public void showSwitchAccount() {
        showAccountLogin(false);
    }

    public void showAccountLogin(boolean backVisitor) {
        WanAccountLoginFragment fragment = new WanAccountLoginFragment();
        // backVisitor is passed on to the screen; showSwitchAccount always passes false.
        fragment.setBackVisitor(backVisitor);
        show(fragment);
    }

    public void showPhoneLogin() {
        show(new WanPhoneLoginFragment());
    }

    public void showQuickRegister(String backType) {
        // The screen stores backType so its back action can call back with the same value.
        show(new WanRegisterFragment().setBackType(backType));
    }

    public void showPasswordFindBack(String backType) {
        show(new WanFindPasswordFragment().setBackType(backType));
    }

    public void showVisitorLogin() {
        show(new WanVisitorLoginFragment());
    }

    // 返回到 backType 指定的界面
    public void back(String backType) {
        // Only TYPE_PHONE returns to phone login; any other value, including null, returns to
        // account login.
        if (TYPE_PHONE.equals(backType)) {
            showPhoneLogin();
        } else {
            showSwitchAccount();
        }
    }

    private void show(Fragment fragment) {
        // The container id is looked up by name on each call. commitAllowingStateLoss lets the
        // swap go through even after the activity has saved its state, but the change may then be
        // lost if the activity is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getResId("wan_ll_login_container"), fragment)
                .commitAllowingStateLoss();
    }
}
