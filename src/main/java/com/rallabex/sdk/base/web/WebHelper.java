/*
 * Sets up a WebView for SDK pages: JavaScript, DOM storage, UTF-8 default text encoding, and a
 * client that keeps link navigation inside the same view. It returns the same WebView.
 */
package com.rallabex.sdk.base.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 描述：WebView通用设置
 */
public class WebHelper {

    private WebHelper() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static WebView init(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link loads in this view; returning true stops the system from
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        return webView;
    }
}
