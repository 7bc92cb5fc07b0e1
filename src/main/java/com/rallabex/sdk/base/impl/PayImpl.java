/*
 * Starts a payment for the logged-in user and relays its outcome. pay() stores the request and
 * callback and rejects calls that come too soon after the previous one. It then opens the payment
 * activity, or the change-account dialog for a guest account under anti-addiction. paySuccess and
 * payFail later report the result through the stored callback.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.activity.WanPayActivity;

public class PayImpl {

    private static PayImpl instance;
    private PayCallback payCallback;
    private PayInfo payInfo;

    public static PayImpl getInstance() {
        if (instance == null) {
            synchronized (PayImpl.class) {
                if (instance == null) {
                    instance = new PayImpl();
                }
            }
        }
        return instance;
    }

    private void setPayTime() {
        SpUtil.put("wan_pay", System.currentTimeMillis());
    }

    /**
     * Seconds since the last recorded attempt, truncated by integer division. Example: 3999 ms
     * gives 3 and is refused; 4000 ms gives 4 and is allowed. With no stored time the default 0
     * lets the first call pass.
     */
    private boolean canPayAgain() {
        long limitTime = (long) SpUtil.get("wan_pay", 0L);
        long currentTime = System.currentTimeMillis();
        long second = (currentTime - limitTime) / 1000;
        return second > 3;
    }

    public void pay(Activity activity, PayInfo payInfo, PayCallback payCallback) {
        this.payCallback = payCallback;
        this.payInfo = payInfo;
        LogUtil.i(payInfo.toString());

        if (!canPayAgain()) {
            payFail("支付请求过于频繁，请稍微再试！");
            return;
        }

        boolean antiOpen = AntiAddictionImpl.getInstance().isOpenAntiAddiction();
        boolean visitor = "1".equals(LoginImpl.getInstance().getUserInfo().getVisitor_account());

        if (antiOpen && visitor) {
            VisitorImpl.getInstance().openChangeAccount(activity);
        } else {//打开支付页面
            activity.startActivity(new Intent(activity, WanPayActivity.class));
        }
        // The throttle time is recorded only for attempts that passed the check, including those
        // sent to the change-account dialog.
        setPayTime();
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void paySuccess() {
        // The purchase event uses the PayInfo from the latest pay() call.
        EventCountUtil.setPurchase(payInfo);
        if (payCallback != null) {
            payCallback.onSuccess();
        }
    }

    public void payFail(String msg) {
        if (payCallback != null) {
            payCallback.onError(msg);
        }
    }

}
