/*
 * Base for the SDK's dialogs: it applies a shared style, sizes the window in onStart, and gives
 * subclasses name-based view and string lookups plus one reusable loading indicator. Subclasses
 * call showLoading and dismissLoading around network work, usually from a request's start and end
 * callbacks.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;

public class BaseDialog extends Dialog {
    public Activity context;
    /**
     * Created on the first showLoading call and reused afterwards, so each dialog has at most one
     * loading indicator.
     */
    private LoadingDialog dialogLoading;

    public BaseDialog(Activity context) {
        super(context, ResourceUtil.getResStyle("wand_style_dialog"));
        this.context = context;
    }

    /**
     * 加载框（网络）
     */
    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(context);
        }
        // An empty or null message keeps whatever text the indicator last had.
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        // Showing a window over a finishing activity is skipped.
        if (!context.isFinishing()) dialogLoading.show();
    }

    /**
     * 消失加载框
     */
    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    /**
     * 设置弹框大小及弹出动画样式
     */
    @Override
    protected void onStart() {
        super.onStart();

        //设置对话框大小
        int wid = CommonUtils.getWidth(context);//获得屏幕横向长度
        // Width comes from CommonUtils.getWidth, while the height wraps the content.
        int hei = WindowManager.LayoutParams.WRAP_CONTENT;//根据组件在窗口中的宽高来决定整个窗口大小的
        getWindow().setLayout(wid, hei);//设置Dialog的窗体宽高

        //弹出动画
        CommonUtils.setDialogAnim(getWindow());
    }

    public <T extends View> T getViewByName(String viewIdName) {
        // An empty name returns null without a lookup, so callers must check for null.
        return TextUtils.isEmpty(viewIdName) ? null : this.findViewById(ResourceUtil.getResId(viewIdName));
    }

    public int getViewId(String viewName) {
        return ResourceUtil.getResId(viewName);
    }

    public String getResString(String strName) {
        return TextUtils.isEmpty(strName) ? "" : getContext().getResources().getString(ResourceUtil.getResStr(strName));
    }

}
