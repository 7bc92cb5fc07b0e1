/*
 * Shows the most recently used account with a user or visitor label, then counts down five seconds
 * before logging in automatically through WanRequestHelper.loginByAuto. initData picks the account
 * list according to LoginImpl's login type and starts the timer, and pressing either button
 * cancels it. A successful request passes the response to LoginImpl and drops the timer. A failure
 * shows a toast and switches to the account-switch screen.
 */
package com.rallabex.sdk.ui.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.ui.LoginViewManager;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.List;

public class WanAutoLoginFragment extends WanBaseFragment implements View.OnClickListener {

    private TextView tvAccount, tvEnterGame, tvSwitchAccount;
    private ImageView imgUserAvatar;
    /**
     * Created in setTimer. It is cancelled on any click, on success and in onDestroy, so its
     * onFinish cannot start a second login.
     */
    private CountDownTimer countDownTimer;
    // 5秒后自动登录
    private final long TOTAL_TIME = 5 * 1000;
    /**
     * Tick interval in milliseconds; with the five-second total, the button text is refreshed once
     * per second.
     */
    private final long CHANGE_TIME = 1000;

    @Override
    public String setLayoutName() {
        return "wan_fragment_auto_login";
    }

    @Override
    public void initView() {
        // top
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());

        tvAccount = getViewByName("wan_tv_account_left_tips");
        tvEnterGame = getViewByName("wan_tv_theme_big_btn");
        tvSwitchAccount = getViewByName("wan_tv_common_btn_left");
        imgUserAvatar = getViewByName("wan_img_user_avatar");

        CommonUtils.loadAvatarImage(imgUserAvatar);

        tvEnterGame.setOnClickListener(this);
        tvSwitchAccount.setOnClickListener(this);
    }

    @Override
    public void initData() {
        int loginType = LoginImpl.getInstance().getLoginType();
        List<String> accountList = null;
        // 1 账号登录, 2/3 手机号列表
        if (loginType == 1) {
            accountList = HistoryAccountImpl.getInstance().getAccountList();
        } else if (loginType == 2
                || loginType == 3) {
            accountList = HistoryAccountImpl.getInstance().getPhoneList();
        }

        String account = "";
        if (null != accountList && accountList.size() > 0) {
            account = accountList.get(0);
        }

        initAccountType(account);

        setTimer();
    }

    private void initAccountType(String account) {
        // The type is read under ACCOUNT_TYPE_VISITOR plus the account, and the default "0" means
        // a user. This label has no trailing space, so the span over characters 0 to 2 colors
        // exactly the label and the name follows directly after it.
        String accountType = (String) SpUtil.get(HistoryAccountImpl.ACCOUNT_TYPE_VISITOR + account, "0");
        // 用户类型
        int textColor;
        if ("0".equals(accountType)) {
            accountType = "用户";
            textColor = Color.parseColor("#DB5138"); // 红色
        } else {
            accountType = "游客";
            textColor = Color.parseColor("#F4AE2C"); // 黄色
        }

        SpannableString spannableString = new SpannableString(accountType + account);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        spannableString.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvAccount.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        if (v == tvEnterGame) {
            enterGame();

        } else if (v == tvSwitchAccount) {
            switchAccount();
        }

        // Runs after either button's action, so a manual choice stops the countdown from calling
        // enterGame later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        LoginViewManager.getInstance().showSwitchAccount();
    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        WanRequestHelper.loginByAuto(getActivity(), new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在登录...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                autoLoginSucc(data);

                // Cancelled and cleared after a success, so a countdown that is still running
                // cannot log in again.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort("自动登录失败：" + msg);
                // A failed auto login falls back to the account-switch screen.
                switchAccount();
            }
        });
    }

    /**
     * 自动登录成功
     */
    private void autoLoginSucc(String data) {
        LoginImpl.getInstance().loginSuccess(data);
    }

    /**
     * 计时器
     */
    private void setTimer() {
        // The timer is built only once; calling cancel and then start restarts it from the full
        // five seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TOTAL_TIME, CHANGE_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining time to whole seconds and subtracts one. A tick with
                    // 4990 ms left shows 4s, and one with about 1000 ms left shows 0s, before
                    // onFinish sets 0s explicitly.
                    long time = Math.round(millisUntilFinished * 1.0 / 1000) - 1;
                    tvEnterGame.setText("进入游戏(" + time + "s)");
                }

                @Override
                public void onFinish() {
                    tvEnterGame.setText("进入游戏(0s)");
                    enterGame();
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the fragment is destroyed, so it cannot call enterGame
        // afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
