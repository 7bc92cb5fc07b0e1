/*
 * Non-cancellable loading dialog styled by the wand_style_dialog resource, whose message text can
 * be changed while it is shown through setLoadingMsg.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.rallabex.sdk.base.utils.ResourceUtil;

/**
 * 加载框
 */
public class LoadingDialog extends Dialog {
    private TextView tvMsg;

    public LoadingDialog(Activity context) {
        super(context, ResourceUtil.getResStyle("wand_style_dialog"));
        setContentView(ResourceUtil.getLayoutId("wan_dialog_loading"));
        // Neither Back nor an outside tap closes it; the owner must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvMsg = findViewById(ResourceUtil.getResId("wan_tv_loading_msg"));
    }

    public void setLoadingMsg(String msg) {
        tvMsg.setText(msg);
    }
}
