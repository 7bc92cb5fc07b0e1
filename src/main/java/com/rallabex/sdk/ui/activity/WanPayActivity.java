/*
 * Runs one in-app payment as a chain of asynchronous steps. It reads the pending PayInfo from
 * PayImpl, asks the server whether real-name verification is needed when the user is not yet
 * verified, checks the amount limit, fetches the available pay ways, shows them in PayListDialog,
 * places an order for the chosen way and hands the order JSON to the matching channel. Each HTTP
 * step starts the next one from its success callback, so the callbacks fix the order of the steps.
 * Outcomes end in paySuccess or payFail, which report to PayImpl and finish the activity.
 * currentPayType lets onActivityResult and onResume route late results back to the channel that
 * was started.
 */
package com.rallabex.sdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.PayImpl;
import com.rallabex.sdk.base.othersdk.AlipayHelper;
import com.rallabex.sdk.base.othersdk.ZwxPayHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.dialog.PayListDialog;
import com.rallabex.sdk.ui.dialog.PayWebDialog;
import com.rallabex.sdk.ui.dialog.RealNameRegistrationDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WanPayActivity extends WanBaseActivity {
    /**
     * Set in doPay just before a channel launches and null until then, so onActivityResult and
     * onResume ignore anything that arrives before an order exists.
     */
    private String currentPayType;
    /**
     * Assigned in initView and passed as the context to every request helper, dialog and channel
     * call below.
     */
    private Activity context;
    /**
     * Read once from PayImpl in initData and used for the limit check, the list dialog, order
     * creation and the money field of the wftpay request.
     */
    private PayInfo payInfo;
    /**
     * Created lazily in zwxPay and kept so onResume can reach the same instance that started the
     * payment.
     */
    private ZwxPayHelper zwxPayHelper;

    @Override
    public String setLayoutName() {
        return "wan_activity_commom";
    }

    @Override
    public void initView() {
        context = this;

    }

    @Override
    public void initData() {
        // Snapshot taken here; later changes inside PayImpl are not seen by this flow.
        payInfo = PayImpl.getInstance().getPayInfo();
        // Unverified users go through the server's real-name check first, and verified users go
        // straight to the amount-limit check.
        if (!LoginImpl.getInstance().isRealName()) {
            LogUtil.i("not real-name.");
            checkRealNameStatus();
        } else {
            LogUtil.i("already real-name.");
            checkPayAmountLimit();
        }

    }

    @Override
    public void onBackPressed() {
        // Backing out counts as a failed payment, so the caller is notified before
        // super.onBackPressed closes the activity.
        PayImpl.getInstance().payFail("取消支付");
        super.onBackPressed();
    }

    //检测是否要实名认证
    private void checkRealNameStatus() {
        LogUtil.i("checking should name be real..");
        // The loading indicator is shown in onHttpStart and dismissed in onHttpEnd, the same
        // pattern every request below uses.
        WanRequestHelper.checkRealNameStatusBeforePay(context, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验用户信息...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("checking success..");
                // identify_ask carries the status code and identify_msg carries the text shown in
                // the dialog.
                String status = JsonUtils.getStringValue(data, "identify_ask");
                String msg = JsonUtils.getStringValue(data, "identify_msg");
                showRealNameResult(status, msg);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("check pay real-name error:" + msg);
                // A failed check does not block payment; the flow continues to the amount-limit
                // check as if no verification were needed.
                checkPayAmountLimit();
            }
        });
    }

    private void showRealNameResult(String status, final String msg) {
        // Status "1" skips the dialog. Any other value shows it, and only "3" makes it mandatory:
        // status "2" then cancel still reaches the limit check, while status "3" then cancel fails
        // the payment.
        if ("1".equals(status)) {
            LogUtil.i("no need real-name.");
            checkPayAmountLimit();
        } else {
            LogUtil.i(status + ", should real-name : " + msg);
            final boolean isMustReal = "3".equals(status);
            RealNameRegistrationDialog.getInstance(context, msg, "pay", new DialogClickCallBack() {
                @Override
                public void onOk() {
                    // Confirming continues whatever the status was.
                    checkPayAmountLimit();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    if (isMustReal) {
                        payFail("实名认证失败，无法支付！");
                    } else {
                        checkPayAmountLimit();
                    }
                }
            });
        }
    }

    private void checkPayAmountLimit() {
        LogUtil.i("checking pay amount limit...");
        // Any success response goes on to payStart without reading its data; an error ends the
        // payment with the server message, which is also shown as a toast.
        WanRequestHelper.checkPayAmountLimit(context, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("checking Success.");
                payStart();
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("checking error:" + msg);
                payFail(msg);
                ToastUtil.showShort(msg);
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验用户信息...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }
        });
    }

    /**
     * Reads a status the same way as showRealNameResult: "1" pays at once, "3" fails once the tips
     * dialog is confirmed, and any other value pays once it is confirmed.
     */
    private void showPayAmountLimitResult(String status, String msg) {
        if ("1".equals(status)) {
            LogUtil.i("no limit.");
            payStart();
        } else {
            LogUtil.i(status + " ,has be limit: " + msg);
            final boolean isLimit = "3".equals(status);
            TipsDialog.getInstance(context, msg, new DialogClickCallBack() {
                @Override
                public void onOk() {
                    LogUtil.i(" limit msg confirm ");
                    if (isLimit) {
                        payFail("充值金额达到上限！");
                    } else {
                        payStart();
                    }
                }
            });
        }

    }

    private void payStart() {
        LogUtil.i("Start paying... ");
        LogUtil.i("get payList... ");

        // Fetches the pay ways offered for this payment, then shows them in the list dialog.
        WanRequestHelper.getPayList(context, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("请求支付中心...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("get payList success.");
                // The response body is mapped onto PayWayList, and only its pay_list entries are
                // passed on.
                PayWayList payWayObj = JsonUtils.jsonToClass(data, PayWayList.class);
                List<PayWayList.PayWay> payWayList = payWayObj.getPay_list();
                showPayView(payWayList);

            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("get payList error: " + msg);
                payFail("get payList error: " + msg);
            }
        });

    }

    private void showPayView(final List<PayWayList.PayWay> payWayList) {
        LogUtil.i("show payList... ");
        // Kept final so the listener can dismiss this same dialog after a selection.
        final PayListDialog dialog = PayListDialog.getInstance(context, payInfo, payWayList);
        dialog.setOnPayWaySelectListener(new PayListDialog.OnPayWaySelectListener() {
            @Override
            public void onSelect(int position, PayWayList.PayWay payWay) {
                // Only the PayWay is used and the position is ignored; the order request starts
                // before the dialog closes.
                getOrder(payWay);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                // Cancelling the list ends the flow as a failure and closes the activity.
                payFail("pay cancel.");
            }
        });
    }

    private void getOrder(final PayWayList.PayWay payWay) {
        LogUtil.i("pick pay way: " + payWay.getPay_type());
        LogUtil.i("getting order... ");

        // Creates the server order for the chosen way; doPay receives the whole response JSON and
        // reads channel-specific fields from it.
        WanRequestHelper.getOrder(context, payInfo, payWay, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("get order success. ");
                doPay(data, payWay);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("get order error: " + msg);
                payFail(msg);
            }
        });
    }

    private void doPay(String payData, PayWayList.PayWay payWay) {
        // Only logged here; wftPay reads order_id again on its own.
        String orderId = JsonUtils.getStringValue(payData, "order_id");
        LogUtil.i("orderId: " + orderId);

        String payType = payWay.getPay_type();
        // Recorded before dispatch so results that arrive later through onActivityResult or
        // onResume can be matched to this channel.
        currentPayType = payType;

        LogUtil.i("do " + payType + " pay.");
        // Every case reads its fields from the same payData; the web-page channels differ only in
        // the URL key and the optional params map.
        switch (payType) {
            case "alipay": {
                aliPay(payData);
                break;
            }
            // Both types share one method that fills the request differently; their result comes
            // back through onActivityResult, not through a callback.
            case "wftpay":
            case "xcxpay": {
                wftPay(payData, payType);
                break;
            }
            case "zwxpay": {
                zwxPay(payData);
                break;
            }
            case "yeepay": {
                String yeePayUrl = JsonUtils.getStringValue(payData, "yeepay_url");
                showWebPay(yeePayUrl, payWay, null);
                break;
            }
            case "unionpay": {
                String unionPayUrl = JsonUtils.getStringValue(payData, "unionpay_url");
                String unionPayData = JsonUtils.getStringValue(payData, "unionpay_params");
                // The raw unionpay_params string is handed to PayWebDialog under the key
                // unionPayData, next to the URL.
                Map<String, Object> unionPayParams = new HashMap<String, Object>(1);
                unionPayParams.put("unionPayData", unionPayData);
                showWebPay(unionPayUrl, payWay, unionPayParams);
                break;
            }
            case "chinapay": {
                String chinaPayUrl = JsonUtils.getStringValue(payData, "pay_url");
                showWebPay(chinaPayUrl, payWay, null);
                break;
            }
            case "xzfpay": {
                String xzfPayUrl = JsonUtils.getStringValue(payData, "xzfurl");
                showWebPay(xzfPayUrl, payWay, null);
                break;
            }
            case "wxgfpay": {
                String officialUrl = JsonUtils.getStringValue(payData, "wxgfurl");
                String officialDoMainUrl = JsonUtils.getStringValue(payData, "domainurl");
                // The domain URL travels beside the page URL under the key officialDoMainUrl.
                Map<String, Object> officialParams = new HashMap<String, Object>(1);
                officialParams.put("officialDoMainUrl", officialDoMainUrl);
                showWebPay(officialUrl, payWay, officialParams);
                break;
            }
            case "chalipay": {
                String chalipayUrl = JsonUtils.getStringValue(payData, "pay_url");
                showWebPay(chalipayUrl, payWay, null);
                break;
            }
            default:
                // Unknown types end the payment with the type in the message, e.g. "paypal" gives
                // "unsupported pay type: paypal".
                payFail("unsupported pay type: " + payType);
                break;
        }
    }

    /**
     * 支付宝支付
     *
     * @param payData
     */
    private void aliPay(String payData) {
        String content = JsonUtils.getStringValue(payData, "alipay_content");
        String sign = JsonUtils.getStringValue(payData, "alipay_sign");
        // Content and sign are passed on as received; the callback maps the outcome onto
        // paySuccess or payFail.
        AlipayHelper.pay(context, content, sign, new PayCallback() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String error) {
                payFail(error);
            }
        });
    }

    /**
     * 微付通|小程序
     *
     * @param payData
     */
    private void wftPay(String payData, String payType) {
        // Only the fields for the branch taken are set, and the two branches fill different
        // properties.
        RequestMsg wft = new RequestMsg();
        if (payType.equals("wftpay")) {
            //微付通支付
            String orderId = JsonUtils.getStringValue(payData, "order_id");
            String wftTokenId = JsonUtils.getStringValue(payData, "wft_token_id");
            // The amount comes from the PayInfo snapshot, not from the order response.
            wft.setMoney(payInfo.getAmount());
            wft.setTokenId(wftTokenId);
            wft.setOutTradeNo(orderId);
            wft.setTradeType(MainApplication.PAY_WX_WAP);
        } else if (payType.equals("xcxpay")) {
            //微信小程序支付
            String xcxTokenId = JsonUtils.getStringValue(payData, "xcx_token_id");
            String xcxAppId = JsonUtils.getStringValue(payData, "xcx_app_id");
            String xcxMiniProgramId = JsonUtils.getStringValue(payData, "xcx_min_program_id");
            // Fixed at 0 for every xcxpay request.
            int miniProgramType = 0;
            wft.setTokenId(xcxTokenId);
            wft.setAppId(xcxAppId);
            wft.setMiniProgramId(xcxMiniProgramId);
            wft.setMiniProgramType(miniProgramType);
            wft.setTradeType(MainApplication.PAY_MINI_PROGRAM);
        }

        // No callback is registered; the outcome arrives in onActivityResult and is matched there
        // through currentPayType.
        PayPlugin.unifiedH5Pay(context, wft);
    }

    /**
     * zwx 支付
     *
     * @param payData
     */
    private void zwxPay(String payData) {
        String prepayId = JsonUtils.getStringValue(payData, "zwx_prepay_id");
        String prepayUrl = JsonUtils.getStringValue(payData, "zwx_prepay_url");

        // Reused for later zwxpay orders in this activity, so onResume always reaches the instance
        // that made the latest payment.
        if (zwxPayHelper == null) {
            zwxPayHelper = ZwxPayHelper.getInstance();
        }
        zwxPayHelper.pay(context, prepayId, prepayUrl, new PayCallback() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String error) {
                payFail(error);
            }
        });
    }

    /**
     * 网页支付
     *
     * @param payWay
     */
    private void showWebPay(String url, PayWayList.PayWay payWay, Map<String, Object> params) {

        // Most channels pass null params; the dialog reports the outcome through the callback,
        // which ends the flow either way.
        PayWebDialog.getInstance(context, payWay, url, params, new PayCallback() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String error) {
                payFail(error);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the two plugin-based types are handled; results for any other type are ignored
        // here.
        if ("wftpay".equals(currentPayType)
                || "xcxpay".equals(currentPayType)) {
            if (data == null || data.getExtras() == null) {
                payFail("getExtas data is null...");
            } else {
                String respCode = data.getExtras().getString("resultCode");
                // The comparison ignores case, so "SUCCESS" also succeeds; any other code, empty
                // or null included, fails with that code as the message.
                if (!TextUtils.isEmpty(respCode) && "success".equalsIgnoreCase(respCode)) {
                    paySuccess();
                } else {
                    payFail(respCode);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The helper's onResume runs on every resume once a zwxpay order has been dispatched and
        // the helper exists.
        if (!TextUtils.isEmpty(currentPayType)
                && currentPayType.equals("zwxpay")
                && zwxPayHelper != null) {
            zwxPayHelper.onResume();
        }
    }


    private void paySuccess() {
        // Reports to PayImpl first, then finishes the activity.
        PayImpl.getInstance().paySuccess();
        finish();
    }

    private void payFail(String msg) {
        // Mirrors paySuccess; msg is passed on unchanged and can be null when it comes from
        // onActivityResult.
        PayImpl.getInstance().payFail(msg);
        finish();

    }
}
