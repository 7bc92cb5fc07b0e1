/*
 * Message dialog with an OK button and an optional cancel button, closable only through those
 * buttons. The shorter getInstance overloads pass null for the title, or for the title, okText and
 * cancelText. A null or empty text keeps the layout's default, except that an empty cancelText
 * hides the cancel button. Each button dismisses the dialog before calling the callback, which may
 * be null.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.utils.ResourceUtil;

/**
 * 提示框：确定 -> onOk，取消 -> onCancel
 */
public class TipsDialog extends BaseDialog {

    public static TipsDialog getInstance(Activity activity, String msg, DialogClickCallBack callBack) {
        // Single-button form: with cancelText null the cancel button is hidden, giving a plain
        // notice with only OK.
        return getInstance(activity, null, null, null, msg, callBack);
    }

    public static TipsDialog getInstance(Activity activity, String okText, String cancelText, String msg, DialogClickCallBack callBack) {
        return getInstance(activity, null, okText, cancelText, msg, callBack);
    }

    public static TipsDialog getInstance(Activity activity, String title, String okText, String cancelText, String msg, DialogClickCallBack callBack) {
        return new TipsDialog(activity, title, okText, cancelText, msg, callBack);
    }

    private TipsDialog(Activity activity, String title, String okText, String cancelText, String msg, final DialogClickCallBack callBack) {
        super(activity);
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_tips"));

        if (!TextUtils.isEmpty(title)) {
            ((TextView) getViewByName("wan_tv_title")).setText(title);
        }
        ((TextView) getViewByName("wan_tv_tips_content")).setText(msg);
        TextView tvOk = getViewByName("wan_tv_tips_ok");
        TextView tvCancel = getViewByName("wan_tv_tips_cancel");
        if (!TextUtils.isEmpty(okText)) {
            tvOk.setText(okText);
        }
        // When cancelText is null or empty the button is GONE, so its listener below can never
        // fire.
        if (TextUtils.isEmpty(cancelText)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancelText);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) {
                    callBack.onOk();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) {
                    callBack.onCancel(TipsDialog.this);
                }
            }
        });

        // Shown here unless the activity is finishing; in that case the instance is returned
        // without being displayed.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
