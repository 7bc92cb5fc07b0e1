/*
 * Guest login screen with two buttons: one starts a visitor login through VisitorImpl, and the
 * other opens the account login screen through LoginViewManager.
 */
package com.rallabex.sdk.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.ui.LoginViewManager;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;

public class WanVisitorLoginFragment extends WanBaseFragment implements View.OnClickListener {

    private TextView tvVisitorLogin, tvAccountLogin;

    @Override
    public String setLayoutName() {
        return "wan_fragment_visitor_login";
    }

    @Override
    public void initView() {
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());
        tvVisitorLogin = getViewByName("wan_tv_theme_big_btn");
        tvAccountLogin = getViewByName("wan_tv_common_btn_left");
        tvVisitorLogin.setOnClickListener(this);
        tvAccountLogin.setOnClickListener(this);
    }

    /**
     * No data to load; all the work happens on click.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v == tvVisitorLogin) {
            // This screen takes no further step after starting the visitor login.
            VisitorImpl.getInstance().visitorLogin(activity);
        } else if (v == tvAccountLogin) {
            // 账号登录界面可返回游客登录
            LoginViewManager.getInstance().showAccountLogin(true);
        }
    }
}
