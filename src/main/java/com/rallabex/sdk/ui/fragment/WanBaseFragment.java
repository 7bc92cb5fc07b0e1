/*
 * Common base for these login fragments. onCreateView inflates the layout named by setLayoutName,
 * calls initView and then initData, and gives the root a fixed width centered in LinearLayout
 * parameters. Views and strings are looked up by resource name through ResourceUtil. One loading
 * dialog per fragment is shared by showLoading and dismissLoading.
 */
package com.rallabex.sdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.ui.dialog.LoadingDialog;

public abstract class WanBaseFragment extends Fragment {
    /**
     * Set at the start of onCreateView; showLoading depends on it.
     */
    public Activity activity;
    public View rootView;
    public LoadingDialog dialogLoading;
    public TextView tvTitle;
    public ImageView imgLogo;

    /**
     * 设置布局名
     */
    public abstract String setLayoutName();

    /**
     * The dialog is created lazily and then reused. An empty message keeps the previous text, and
     * nothing is shown while the activity is finishing.
     */
    public void showLoading(String loadingContent) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(activity);
        }

        if (!TextUtils.isEmpty(loadingContent)) {
            dialogLoading.setLoadingMsg(loadingContent);
        }

        if (!activity.isFinishing()) {
            dialogLoading.show();
        }
    }


    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();

        String rootViewLayoutName = setLayoutName();
        // An empty layout name falls back to the default Fragment view.
        if (TextUtils.isEmpty(rootViewLayoutName)) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // Inflated without a parent, so the layout parameters are assigned explicitly below.
            rootView = inflater.inflate(ResourceUtil.getLayoutId(rootViewLayoutName), null, false);
        }

        if (rootView != null) {
            // initView runs first because subclasses fill their fields in initData using the views
            // it binds.
            initView();
            initData();
        }

        // The width comes from CommonUtils.getWidth, and the height wraps the content.
        int wid = CommonUtils.getWidth(getActivity());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (rootView != null) {
            rootView.setLayoutParams(layoutParams);
        }

        return rootView;
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 根据ResourceName获取View对象
     *
     * @param viewIdName 资源名字
     * @param <T>        返回值类型
     * @return View 对象
     */
    public <T extends View> T getViewByName(String viewIdName) {
        // Returns null when the root view is missing or the name is empty. The cast is unchecked,
        // so a mismatched type surfaces only as a ClassCastException at the caller's assignment.
        return (T) ((rootView != null && !TextUtils.isEmpty(viewIdName)) ? rootView.findViewById(ResourceUtil.getResId(viewIdName)) : null);
    }

    public int getViewId(String viewName) {
        return ResourceUtil.getResId(viewName);
    }

    /**
     * 获取字符串
     */
    public String getResString(String strName) {
        // An empty name returns an empty string instead of performing a lookup.
        return TextUtils.isEmpty(strName) ? "" : getResources().getString(ResourceUtil.getResStr(strName));
    }

    /**
     * 设置标题内容
     *
     * @param strTitle 标题内容
     */
    public void setTitle(String strTitle) {
        tvTitle = getViewByName("wan_tv_title");
        // Layouts without a title view are left alone, and an empty title hides the view.
        if (tvTitle != null) {
            if (!TextUtils.isEmpty(strTitle)) {
                tvTitle.setText(strTitle);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置logo
     *
     * @param resourceId 资源id
     */
    public void setImgLogo(int resourceId) {
        imgLogo = getViewByName("wan_img_logo");
        if (imgLogo != null) {
            imgLogo.setBackgroundResource(resourceId);
            imgLogo.setVisibility(View.VISIBLE);
        }
    }

}
