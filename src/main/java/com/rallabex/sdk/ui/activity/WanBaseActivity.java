/*
 * Base class for SDK activities. onCreate sets the layout named by the subclass, then calls
 * initView and initData in that order. A loading dialog, created on first use, is shared through
 * showLoading and dismissLoading.
 */
package com.rallabex.sdk.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.ui.dialog.LoadingDialog;

public abstract class WanBaseActivity extends FragmentActivity {
    private LoadingDialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView so views can be found there. A name that doesn't
        // resolve gives id 0.
        setContentView(ResourceUtil.getLayoutId(setLayoutName()));
        initView();
        initData();
    }

    /**
     * 设置布局名
     */
    public abstract String setLayoutName();

    public abstract void initView();

    public abstract void initData();

    public void showLoading(String msg) {
        // One dialog per activity, reused on later calls.
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(this);
        }
        // An empty msg keeps the previous message.
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        // Skipped while the activity is finishing, so no dialog appears over a closing screen.
        if (!isFinishing()) {
            dialogLoading.show();
        }
    }

    public void dismissLoading() {
        // Does nothing when showLoading was never called.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }
}
