/*
 * Joins the server's order content with its URL-encoded signature and runs the blocking Alipay
 * payV2 call on a new thread. The outcome goes back through the activity's UI thread as exactly
 * one onSuccess or onError call.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.utils.LogUtil;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Pays the server's signed order with the Alipay SDK off the main thread; only resultStatus "9000"
 * counts as paid. The callback runs on the main thread.
 */
public class AlipayHelper {

    public static void pay(final Activity activity, final String content, final String sign, final PayCallback callback) {
        // payV2 blocks until the Alipay flow ends, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = null;
                String memo = null;
                try {
                    // The sign is URL-encoded because it is appended as a query-style parameter.
                    // content must already be the unsigned order text from the server.
                    String orderInfo = content + "&sign=" + URLEncoder.encode(sign, "UTF-8");
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    status = result.get("resultStatus");
                    memo = result.get("memo");
                } catch (Exception e) {
                    // status stays null here, so an exception always ends as not paid.
                    memo = e.getMessage();
                }
                LogUtil.i("alipay resultStatus: " + status + ", memo: " + memo);
                final boolean paid = "9000".equals(status);
                // Example: an exception with a null message leaves both values null, which gives
                // the error "支付失败：null".
                final String error = TextUtils.isEmpty(memo) ? "支付失败：" + status : memo;
                // Routed through the activity so the callback runs on the UI thread and may touch
                // views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paid) {
                            callback.onSuccess();
                        } else {
                            callback.onError(error);
                        }
                    }
                });
            }
        }).start();
    }
}
