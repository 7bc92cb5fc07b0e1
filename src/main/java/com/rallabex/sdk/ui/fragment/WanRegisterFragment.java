/*
 * Account registration screen: on load it asks the server for a suggested username and password
 * and fills both fields, which the user may edit. Register sends the trimmed fields and, through
 * LoginHelper.login, records the account in the account history and completes login on success.
 * Back returns to the screen named by backType.
 */
package com.rallabex.sdk.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.ui.LoginViewManager;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;

public class WanRegisterFragment extends WanBaseFragment implements View.OnClickListener {

    private EditText editAccount, editPassword;
    private TextView tvRegister, tvBack;
    /**
     * Set through the chained setBackType and passed unchanged to LoginViewManager.back.
     */
    private String backType;

    public WanRegisterFragment setBackType(String backType) {
        this.backType = backType;
        return this;
    }

    @Override
    public String setLayoutName() {
        return "wan_fragment_register";
    }

    @Override
    public void initView() {
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());
        editAccount = LoginHelper.input(this, "wan_view_account_input", "wan_icon_account", "wan_str_hint_input_account");
        editPassword = LoginHelper.input(this, "wan_view_password_input", "wan_icon_lock", "wan_str_hint_input_password");
        tvRegister = getViewByName("wan_tv_theme_big_btn");
        tvBack = getViewByName("wan_tv_common_btn_left");
        tvRegister.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    // 快速注册：服务器给出推荐账号密码
    @Override
    public void initData() {
        WanRequestHelper.fastRegister(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // Reads the username and password keys from the response data.
                editAccount.setText(JsonUtils.getStringValue(data, "username"));
                editPassword.setText(JsonUtils.getStringValue(data, "password"));
            }

            @Override
            public void onHttpError(String msg) {
                // A failed suggestion is only logged; the fields stay empty and the user can type
                // their own.
                LogUtil.e("fast register error: " + msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tvRegister) {
            String account = editAccount.getText().toString().trim();
            String password = editPassword.getText().toString().trim();
            // isPhone is false, so the credentials are recorded through the account-history method
            // rather than the phone one.
            WanRequestHelper.register(activity, account, password, LoginHelper.login(this, account, password, false));
        } else if (v == tvBack) {
            LoginViewManager.getInstance().back(backType);
        }
    }
}
