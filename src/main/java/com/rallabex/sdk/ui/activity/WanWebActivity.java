/*
 * Full-screen page: onCreate loads the URL from the intent extra under TAG_URL into a WebView
 * prepared by WebHelper. Back walks that view's history before closing, and onDestroy releases the
 * WebView.
 */
package com.rallabex.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.web.WebHelper;

/**
 * 全屏网页(悬浮菜单打开的页面)
 */
public class WanWebActivity extends Activity {

    public static final String TAG_URL = "url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("wan_activity_web"));
        webView = WebHelper.init(this, findViewById(ResourceUtil.getResId("wan_web_page")));
        webView.loadUrl(getIntent().getStringExtra(TAG_URL));
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page first; the activity finishes only once no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
