/*
 * Full-screen web dialog: it loads the URL into a WebView prepared by WebHelper, optionally sets a
 * title, and stretches its window over the whole screen each time it starts. Back steps through
 * page history first and closes the dialog when none is left, while the close icon dismisses it at
 * once.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.web.WebHelper;

/**
 * 全屏网页
 */
public class WebDialog extends BaseDialog {
    private WebView webView;

    public static WebDialog getFullScreenDialog(Activity activity, String url) {
        // Without a title the layout's default title text stays, because an empty title is
        // ignored.
        return getFullScreenDialog(activity, url, null);
    }

    public static WebDialog getFullScreenDialog(Activity activity, String url, String title) {
        return new WebDialog(activity, url, title);
    }

    private WebDialog(Activity activity, String url, String title) {
        super(activity);
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_full_web"));

        if (!TextUtils.isEmpty(title)) {
            ((TextView) getViewByName("wan_tv_title")).setText(title);
        }
        getViewByName("wan_img_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView = WebHelper.init(activity, getViewByName("wan_web_content"));
        webView.loadUrl(url);

        if (!activity.isFinishing()) {
            show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart so the size applies every time the dialog is shown, filling both width
        // and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
