/*
 * Collects a real name and an ID number and submits them to the server for the flow named by type,
 * TYPE_LOGIN or TYPE_PAY. The dialog shows itself on construction and cannot be closed by the back
 * key or a touch outside. It ends through confirm success or cancel, each of which reports to the
 * DialogClickCallBack and then dismisses. Server errors appear as a toast and leave the dialog
 * open for another try.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

public class RealNameRegistrationDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Values for type, passed unchanged to realNameConfirm.
     */
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_PAY = "pay";

    private Activity activity;

    private String type;

    private EditText editName;
    private EditText editId;

    private TextView tvConfirm;
    private TextView tvCancel;


    private DialogClickCallBack dialogClickCallBack;

    public static RealNameRegistrationDialog getInstance(Activity activity, String tips, String type, DialogClickCallBack dialogClickCallBack) {
        return new RealNameRegistrationDialog(activity, tips, type, dialogClickCallBack);
    }

    private RealNameRegistrationDialog(final Activity context, String tips, String type, DialogClickCallBack dialogClickCallBack) {
        super(context);
        this.dialogClickCallBack = dialogClickCallBack;
        setContentView(ResourceUtil.getLayoutId("wan_dialog_real_name_registration"));
        activity = context;
        this.type = type;
        setTitle(null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText(getResString("wan_str_real_name_registration"));

        TextView tvContent = getViewByName("wan_tv_tips_content");

        // Empty or null tips hide the message line instead of leaving it blank.
        if (TextUtils.isEmpty(tips)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(tips);
            tvContent.setVisibility(View.VISIBLE);
        }

        // Both rows reuse one input layout, so the field and icon are found inside each row by the
        // same ids.
        LinearLayout nameLayout = getViewByName("wan_view_name_input");
        ImageView imgNameLeft = nameLayout.findViewById(getViewId("wan_img_edit_left"));
        editName = nameLayout.findViewById(getViewId("wan_edit_common"));
        imgNameLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        editName.setHint("请输入您的真实姓名");

        LinearLayout idLayout = getViewByName("wan_view_id_input");
        ImageView imgIdLeft = idLayout.findViewById(getViewId("wan_img_edit_left"));
        editId = idLayout.findViewById(getViewId("wan_edit_common"));
        imgIdLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_lock"));
        editId.setHint("请输入您的身份证号");

        tvConfirm = findViewById(ResourceUtil.getResId("wan_tv_real_name_register_confirm"));
        tvCancel = findViewById(ResourceUtil.getResId("wan_tv_real_name_register_cancel"));
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Showing is skipped when the activity is null or finishing.
        if (context != null && !context.isFinishing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvConfirm) {
            realNameRegister();
        } else if (v == tvCancel) {
            cancelRegister();
        }
    }


    private void realNameRegister() {
        // The text is sent as typed; checking the name and ID is left to the server.
        String name = editName.getText().toString();
        String id = editId.getText().toString();

        // The loading indicator follows the request's start and end callbacks, so it closes after
        // both success and error.
        WanRequestHelper.realNameConfirm(activity, type, name, id, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("实名认证中...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                realNameSuccess();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }


    private void realNameSuccess() {
        LogUtil.i("real-name success.");
        // Dismissal sits inside the null check, so without a callback the dialog stays open after
        // success.
        if (dialogClickCallBack != null) {
            dialogClickCallBack.onOk();
            dismiss();
        }
    }


    /**
     * 取消实名认证
     */
    private void cancelRegister() {
        LogUtil.i("cancel real-name.");
        if (dialogClickCallBack != null) {
            // The dialog passes itself to onCancel before dismissing; as above, a null callback
            // leaves it open.
            dialogClickCallBack.onCancel(this);
            dismiss();
        }
    }
}
