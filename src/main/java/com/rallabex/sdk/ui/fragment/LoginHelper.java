/*
 * Shared pieces for the login screens. input fills one reusable input row with an icon and a hint
 * and returns its EditText. login builds the HTTP callback that records the account and hands the
 * server data to LoginImpl. code builds the callback that starts a 60-second resend countdown on
 * the get-code button. All members are static, and the private constructor prevents instances.
 */
package com.rallabex.sdk.ui.fragment;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

/**
 * 登录各界面共用：输入行、登录回调、验证码倒计时
 */
final class LoginHelper {

    private LoginHelper() {
    }

    /**
     * The row must contain the views wan_img_edit_left, wan_img_edit_right and wan_edit_common.
     * The right-hand icon is always hidden, and the left one shows iconName.
     */
    static EditText input(WanBaseFragment f, String rowName, String iconName, String hintName) {
        LinearLayout row = f.getViewByName(rowName);
        ImageView imgLeft = row.findViewById(f.getViewId("wan_img_edit_left"));
        imgLeft.setBackgroundResource(ResourceUtil.getResMipmap(iconName));
        row.findViewById(f.getViewId("wan_img_edit_right")).setVisibility(View.GONE);
        EditText edit = row.findViewById(f.getViewId("wan_edit_common"));
        edit.setHint(f.getResString(hintName));
        return edit;
    }

    // 登录成功：保存登录记录后交给 LoginImpl
    static HttpCallback login(final WanBaseFragment f, final String name, final String password, final boolean isPhone) {
        return new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                f.showLoading("正在登录...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                f.dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                if (isPhone) {
                    // Phone logins and account logins are recorded through different methods, and
                    // this helper always passes "0" as the third argument.
                    HistoryAccountImpl.getInstance().addNewPhone(name, password, "0");
                } else {
                    HistoryAccountImpl.getInstance().addNewAccount(name, password, "0");
                }
                // Runs after the history record, so the account is saved before LoginImpl takes
                // over.
                LoginImpl.getInstance().loginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        };
    }

    // 验证码已发送：按钮倒计时60秒
    static HttpCallback code(final TextView tvGetCode) {
        return new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("验证码已发送");
                // Disabled before the timer starts, so a code cannot be requested again until
                // onFinish re-enables the button.
                tvGetCode.setEnabled(false);
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left by integer division; for example, 59400 ms
                        // remaining shows "59s".
                        tvGetCode.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText(ResourceUtil.getResStr("wan_login_str_get_code"));
                    }
                }.start();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        };
    }
}
