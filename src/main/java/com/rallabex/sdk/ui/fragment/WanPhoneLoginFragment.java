/*
 * Phone login screen with two modes that share one input row: login by verification code, the
 * default set in initData, or by password. setMode clears the row and swaps its hint and input
 * type, and shows either the get-code button or the forgot-password link. onClick sends the
 * request that matches the mode, and both requests finish through LoginHelper.login.
 */
package com.rallabex.sdk.ui.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.ui.LoginViewManager;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;

public class WanPhoneLoginFragment extends WanBaseFragment implements View.OnClickListener {

    private EditText editPhone, editCode;
    private TextView tvGetCode, tvEnterGame, tvBack, tvSwitchMode, tvForgetPassword;
    // true 密码登录 false 验证码登录
    private boolean byPassword = false;

    @Override
    public String setLayoutName() {
        return "wan_fragment_phone_login";
    }

    @Override
    public void initView() {
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());
        editPhone = LoginHelper.input(this, "wan_view_account_input", "wan_icon_phone", "wan_login_str_hint_phone");
        editPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Depending on byPassword, this row holds either the code or the password; setMode
        // reconfigures it.
        editCode = LoginHelper.input(this, "wan_view_password_input", "wan_icon_code", "wan_login_str_hint_code");
        tvGetCode = getViewByName("wan_tv_get_code");
        tvEnterGame = getViewByName("wan_tv_theme_big_btn");
        tvBack = getViewByName("wan_tv_common_btn_left");
        tvSwitchMode = getViewByName("wan_tv_common_btn_right");
        tvForgetPassword = getViewByName("wan_tv_account_forget_password");

        tvGetCode.setOnClickListener(this);
        tvEnterGame.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvSwitchMode.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setMode(false);
    }

    @Override
    public void onClick(View v) {
        String phone = editPhone.getText().toString().trim();
        String input = editCode.getText().toString().trim();
        if (v == tvGetCode) {
            WanRequestHelper.getPhoneCodeToLogin(activity, phone, LoginHelper.code(tvGetCode));
        } else if (v == tvEnterGame && byPassword) {
            WanRequestHelper.loginByPhonePassword(activity, phone, input, LoginHelper.login(this, phone, input, true));
        } else if (v == tvEnterGame) {
            // Records an empty password in the phone history for code logins, because no password
            // is known.
            WanRequestHelper.loginByPhoneCode(activity, phone, input, LoginHelper.login(this, phone, "", true));
        } else if (v == tvSwitchMode) {
            setMode(!byPassword);
        } else if (v == tvForgetPassword) {
            // The forgot-password link is visible only in password mode.
            LoginViewManager.getInstance().showPasswordFindBack(LoginViewManager.TYPE_PHONE);
        } else if (v == tvBack) {
            LoginViewManager.getInstance().showSwitchAccount();
        }
    }

    // 切换验证码登录/密码登录
    private void setMode(boolean password) {
        byPassword = password;
        // Cleared so that after a switch a code is not submitted as a password, or the reverse.
        editCode.setText("");
        editCode.setHint(getResString(password ? "wan_str_hint_input_password" : "wan_login_str_hint_code"));
        // Password mode masks the text; code mode accepts digits only.
        editCode.setInputType(password ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER);
        tvGetCode.setVisibility(password ? View.GONE : View.VISIBLE);
        tvForgetPassword.setVisibility(password ? View.VISIBLE : View.GONE);
        // The switch button names the other mode; for example, in code mode it offers login by
        // password.
        tvSwitchMode.setText(getResString(password ? "wan_login_str_by_code" : "wan_login_str_by_password"));
    }
}
