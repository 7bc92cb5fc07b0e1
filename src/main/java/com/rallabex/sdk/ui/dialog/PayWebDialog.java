/*
 * Hosts a payment page in a full-screen WebView and turns what the page does into a PayCallback
 * result. The constructor stores its inputs, configures the WebView, picks a load method by pay
 * type and shows itself if the activity is alive. The page reports the outcome through a
 * JavaScript alert whose text is "success" or "failure", and links with non-web schemes are handed
 * to other apps. A result notifies the callback and dismisses, while the back key asks for
 * confirmation and treats an exit as a failure.
 */
package com.rallabex.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.web.WebHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 支付网页
 */
public class PayWebDialog extends BaseDialog {

    /**
     * Exact alert texts the page uses to report the result; any other alert is only logged and
     * confirmed.
     */
    private final String PAY_RESULT_SUCCESS = "success";
    private final String PAY_RESULT_FAIL = "failure";

    private String url;
    private ProgressBar progressBar;
    private WebView webView;
    private Activity activity;

    private PayWayList.PayWay payWay;
    /**
     * Read only for "unionpay" (key unionPayData) and "wxgfpay" (key officialDoMainUrl).
     */
    private Map<String, Object> params;//用于postUrl传输参数的

    private PayCallback payCallback;

    public static PayWebDialog getInstance(Activity activity, PayWayList.PayWay payWay, String url, Map<String, Object> params, PayCallback callback) {
        return new PayWebDialog(activity, payWay, url, params, callback);
    }

    private TipsDialog exitDialog;

    private PayWebDialog(Activity activity, PayWayList.PayWay payWay, String url, Map<String, Object> params, PayCallback callback) {
        super(activity);

        this.activity = activity;
        this.url = url;
        this.payWay = payWay;
        this.params = params;
        this.payCallback = callback;
        LogUtil.i(url);

        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_web"));

        progressBar = getViewByName("wan_progress_web_bar");
        webView = getViewByName("wan_web_content");

        webViewInit();
        // The WebView clients must be set before showWeb starts loading, so this order matters.
        showWeb();

        // The dialog shows itself, so callers need not call show.
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    /**
     * 全屏显示
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Runs after BaseDialog.onStart and replaces its width and wrap-content height with full
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void webViewInit() {
        webView.requestFocus();
        // WebHelper.init returns the view to use, so the field is reassigned before the settings
        // below are applied.
        webView = WebHelper.init(activity, webView);


        //设置字符编码集
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //设置javaScript
        webView.getSettings().setJavaScriptEnabled(true);

        //设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //实现web页面自适应屏幕
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isLoad = false;
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    isLoad = true;
                    openPayIntent(url);
                }
                return isLoad;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtil.i("web alert :" + message);
                //支付完成
                //payMsg:对应支付结束弹窗信息 success表示成功支付 failure表示支付失败

                if (message.equals(PAY_RESULT_SUCCESS)) {
                    paySuccess();
                }
                if (message.equals(PAY_RESULT_FAIL)) {
                    payFail("pay fail");
                }
                // Confirming releases the page script waiting on the alert, and returning true
                // suppresses the default alert window.
                result.confirm();
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showProgressBar(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    /**
     * 显示加载进度条
     */
    private void showProgressBar(int progress) {
        // At 100 the bar is hidden; any lower value shows it with that progress.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    private void showWeb() {

        switch (payWay.getPay_type()) {

            case "unionpay":
                //银联支付
                if (params != null) {
                    // Builds a form body from the JSON keys, with each value URL-encoded as UTF-8.
                    // For example, {"a":"1","b":"x y"} gives "&a=1&b=x+y", and dropping the first
                    // character leaves "a=1&b=x+y". With no keys, substring(1, 0) throws, the
                    // catch absorbs it, and an empty body is posted.
                    String unionPayData = params.get("unionPayData").toString();
                    String postData = "";
                    try {
                        JSONObject json = new JSONObject(unionPayData);
                        Iterator iterator = json.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();
                            String param = "&" + key + "=" + URLEncoder.encode(json.getString(key), "UTF-8");
                            postData += param;
                        }
                        postData = postData.substring(1, postData.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    webView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
                }
                break;
            case "wxgfpay":
                // Without params nothing is loaded for this type, the same as for unionpay.
                if (params != null) {
                    String domainUrl = params.get("officialDoMainUrl").toString();
                    // On API 19 and up, a small HTML page whose base URL is domainUrl redirects to
                    // url by script; below that, url is loaded directly with domainUrl sent as the
                    // Referer header.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String data = "<script>window.location.href=\"" + url + "\";</script>";
                        webView.loadDataWithBaseURL(domainUrl, data, "text/html", "utf-8", null);
                    } else {
                        LogUtil.e("1111");
                        Map<String, String> extraHeaders = new HashMap<>(10);
                        extraHeaders.put("Referer", domainUrl);
                        webView.loadUrl(url, extraHeaders);
                    }
                }
                break;
            default:
                // Any other pay type simply loads url.
                webView.loadUrl(url);
                break;
        }
    }

    /**
     * 国内三方
     */
    private void openPayIntent(String url) {
        // If no app handles the scheme, startActivity throws ActivityNotFoundException, which is
        // logged, and the page stays as it is.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.i("go to intent error!");
        }
    }

    /**
     * The callback is optional; the dialog dismisses either way.
     */
    private void paySuccess() {
        if (payCallback != null) {
            payCallback.onSuccess();
        }
        dismiss();
    }

    private void payFail(String msg) {
        if (payCallback != null) {
            payCallback.onError(msg);
        }
        dismiss();
    }


    /**
     * 返回键逻辑
     */
    @Override
    public void onBackPressed() {
        //防止返回

        if (exitDialog == null) {
            // With no super call, the back key never closes the dialog directly. The first press
            // builds the confirmation through TipsDialog.getInstance and later presses reshow the
            // same one; confirming reports "pay cancel." as a failure.
            exitDialog = TipsDialog.getInstance(activity, "退出", "取消", "支付尚未完成，是否退出支付？", new DialogClickCallBack() {
                @Override
                public void onOk() {
                    payFail("pay cancel.");
                    dismiss();
                }
            });
        } else {
            exitDialog.show();
        }

    }
}
