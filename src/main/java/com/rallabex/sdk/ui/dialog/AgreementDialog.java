/*
 * Agreement dialog that neither Back nor an outside tap can close, so the user must press agree or
 * refuse. It loads the given URL into its web view, and each button dismisses the dialog before
 * reporting to the callback.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.web.WebHelper;

/**
 * 用户协议：同意 -> onOk，不同意 -> onCancel
 */
public class AgreementDialog extends BaseDialog {

    /**
     * Builds the dialog, which shows itself in the constructor unless the activity is finishing,
     * so callers need not call show().
     */
    public static AgreementDialog getInstance(Activity activity, String url, DialogClickCallBack callBack) {
        return new AgreementDialog(activity, url, callBack);
    }

    private AgreementDialog(Activity activity, String url, final DialogClickCallBack callBack) {
        super(activity);
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_agreement"));

        // The WebView returned by WebHelper.init is used at once to load the URL, and no reference
        // to it is kept.
        WebHelper.init(activity, getViewByName("wan_web_content")).loadUrl(url);
        getViewByName("wan_tv_agreement_agree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.onOk();
            }
        });
        getViewByName("wan_tv_agreement_refuse").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.onCancel(AgreementDialog.this);
            }
        });

        if (!activity.isFinishing()) {
            show();
        }
    }
}
