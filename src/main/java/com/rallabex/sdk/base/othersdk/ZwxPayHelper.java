/*
 * Runs one H5 WeChat payment through the ulopay library and reports the result to a PayCallback.
 * pay stores the prepay id, URL, callback and activity, then opens the payment page in a
 * WebViewManager. Calling onResume on the same instance afterwards asks CheckOderManager for the
 * order state and delivers it to the callback on the UI thread. The stored id and URL are then
 * cleared, so later resumes do nothing until pay is called again.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.rallabex.sdk.base.callback.PayCallback;

public class ZwxPayHelper {

    private String payId;
    private String payUrl;
    private PayCallback payCallback;
    private Activity context;

    /**
     * Each call creates a new object, so the caller must keep the instance used for pay in order
     * to call onResume on it.
     */
    public static ZwxPayHelper getInstance() {
        return new ZwxPayHelper();
    }

    private ZwxPayHelper() {
    }

    public void pay(Activity context, String prepayId, String prepayUrl, PayCallback payCallback) {
        this.payCallback = payCallback;
        this.context = context;
        payId = prepayId;
        // The suffix is appended even if prepayUrl already has no query string; "x?a=1" becomes
        // "x?a=1&type=android".
        payUrl = prepayUrl + "&type=android";

        new WebViewManager(context, true)
                .showWeiXinView(payUrl);
    }

    public void onResume() {
        // With no pending payment, resuming the activity does not query anything.
        if (TextUtils.isEmpty(payId) || TextUtils.isEmpty(payUrl)) return;
        new CheckOderManager().checkState(context, payUrl, payId,
                new CheckOderManager.QueryPayListener() {
                    @Override
                    public void getPayState(final String state) {
                        // The query listener may not run on the main thread, so the callback is
                        // posted to the activity's UI thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a state of "SUCCESS", in any letter case, counts as
                                // success; every other state, including null, goes to onError
                                // unchanged.
                                if ("SUCCESS".equalsIgnoreCase(state)) {
                                    if (payCallback != null)
                                        payCallback.onSuccess();
                                } else {
                                    if (payCallback != null)
                                        payCallback.onError(state);
                                }
                                // Clearing the pair after the result is delivered stops a later
                                // onResume from querying or reporting the same order again.
                                payId = null;
                                payUrl = null;
                            }
                        });
                    }
                });
    }
}
