/*
 * Password-reset screen: the user enters a phone number, requests a reset code, and submits the
 * code with a new password. Get-code uses LoginHelper's countdown callback. Confirm checks the
 * password format locally, sends the reset, and on success logs in at once with the phone number
 * and new password through LoginHelper's login callback. Back returns through LoginViewManager to
 * the screen named by backType.
 */
package com.rallabex.sdk.ui.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.ui.LoginViewManager;
import com.rallabex.sdk.base.utils.DataCheckUtils;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.ToastUtil;

public class WanFindPasswordFragment extends WanBaseFragment implements View.OnClickListener {

    private EditText editPhone, editCode, editPassword;
    private TextView tvGetCode, tvConfirm, tvBack;
    /**
     * Set by the caller through setBackType and passed unchanged to LoginViewManager.back; it
     * stays null if never set.
     */
    private String backType;

    /**
     * Returns this so the call can be chained when the fragment is created.
     */
    public WanFindPasswordFragment setBackType(String backType) {
        this.backType = backType;
        return this;
    }

    @Override
    public String setLayoutName() {
        return "wan_fragment_find_password";
    }

    @Override
    public void initView() {
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());
        editPhone = LoginHelper.input(this, "wan_view_account_input", "wan_icon_phone", "wan_login_str_hint_phone");
        editPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        editCode = LoginHelper.input(this, "wan_view_code_input", "wan_icon_code", "wan_login_str_hint_code");
        // The password row keeps the input type from its layout; only the phone and code rows are
        // changed here.
        editCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        editPassword = LoginHelper.input(this, "wan_view_password_input", "wan_icon_lock", "wan_login_str_hint_new_password");
        tvGetCode = getViewByName("wan_tv_get_code");
        tvConfirm = getViewByName("wan_tv_theme_big_btn");
        tvBack = getViewByName("wan_tv_common_btn_left");
        tvGetCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        String phone = editPhone.getText().toString().trim();
        if (v == tvGetCode) {
            WanRequestHelper.getPhoneCodeToResetPassWord(activity, phone, LoginHelper.code(tvGetCode));
        } else if (v == tvConfirm) {
            resetPassword(phone, editPassword.getText().toString().trim());
        } else if (v == tvBack) {
            LoginViewManager.getInstance().back(backType);
        }
    }

    // 重置成功后用新密码登录
    private void resetPassword(final String phone, final String password) {
        // Only the password format is checked locally; a failure shows the toast and sends no
        // request.
        if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
            return;
        }
        String code = editCode.getText().toString().trim();
        WanRequestHelper.resetPassWord(activity, phone, code, password, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("密码重置成功");
                // Reuses the phone number and password just reset, so success saves them to the
                // phone history and completes login.
                WanRequestHelper.loginByPhonePassword(activity, phone, password,
                        LoginHelper.login(WanFindPasswordFragment.this, phone, password, true));
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }
}
