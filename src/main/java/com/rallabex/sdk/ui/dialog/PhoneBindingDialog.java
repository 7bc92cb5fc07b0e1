/*
 * Phone-binding dialog that neither Back nor an outside tap can close. One click handler serves
 * three buttons. Get-code requests a code for the typed phone number. Confirm sends the phone and
 * code to bind and, on success, dismisses the dialog and calls onOk. Cancel dismisses the dialog
 * and calls onCancel. Both requests use the inner Callback, which shows a loading indicator while
 * the request runs and toasts server errors.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

/**
 * 绑定手机：绑定成功 -> onOk，取消 -> onCancel
 */
public class PhoneBindingDialog extends BaseDialog implements View.OnClickListener {
    private EditText editPhone;
    private EditText editCode;
    private TextView tvGetCode;
    private TextView tvConfirm;
    private TextView tvCancel;
    private DialogClickCallBack callBack;

    public static PhoneBindingDialog getInstance(Activity activity, DialogClickCallBack callBack) {
        return new PhoneBindingDialog(activity, callBack);
    }

    private PhoneBindingDialog(Activity activity, DialogClickCallBack callBack) {
        super(activity);
        this.callBack = callBack;
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_phone_binding"));

        editPhone = getViewByName("wan_edit_phone");
        editCode = getViewByName("wan_edit_code");
        tvGetCode = getViewByName("wan_tv_get_code");
        tvConfirm = getViewByName("wan_tv_bind_confirm");
        tvCancel = getViewByName("wan_tv_bind_cancel");
        tvGetCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        if (!activity.isFinishing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including cancel, where it goes unused; surrounding spaces are
        // trimmed before the value is sent.
        String phone = editPhone.getText().toString().trim();
        if (v == tvGetCode) {
            WanRequestHelper.getCodeForBindPhone(context, phone, new Callback() {
                @Override
                public void onHttpSuccess(String data) {
                    ToastUtil.showShort("验证码已发送");
                }
            });
        } else if (v == tvConfirm) {
            WanRequestHelper.bindPhone(context, phone, editCode.getText().toString().trim(), new Callback() {
                @Override
                public void onHttpSuccess(String data) {
                    ToastUtil.showShort("绑定成功");
                    // Dismissed only on success; after an error the dialog stays open with its
                    // input intact so the user can retry.
                    dismiss();
                    if (callBack != null) {
                        callBack.onOk();
                    }
                }
            });
        } else if (v == tvCancel) {
            dismiss();
            if (callBack != null) {
                callBack.onCancel(this);
            }
        }
    }

    /**
     * Abstract so each call site supplies only onHttpSuccess. Start and end bracket the request
     * with the loading indicator, and an error shows as a toast while the dialog stays open.
     */
    private abstract class Callback extends HttpCallback {
        @Override
        public void onHttpStart() {
            super.onHttpStart();
            showLoading("请稍候...");
        }

        @Override
        public void onHttpEnd() {
            super.onHttpEnd();
            dismissLoading();
        }

        @Override
        public void onHttpError(String msg) {
            ToastUtil.showShort(msg);
        }
    }
}
