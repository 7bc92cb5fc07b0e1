/*
 * Update prompt that downloads the installer from the given URL and then installs it. The update
 * button starts the download or, once apkPath holds the finished file, launches the install again.
 * When isForce is true the cancel button is hidden, and because the dialog is not cancelable the
 * user cannot close it. Progress and the button label follow the DownloadAsyncTask listener
 * callbacks.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallabex.sdk.base.thread.DownloadAsyncTask;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

/**
 * 版本更新：下载安装包并安装；强制更新时不能取消
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {
    private String url;
    /**
     * Null until a download finishes. It is set in onFinish and never cleared, so later clicks on
     * the update button reinstall without downloading again.
     */
    private String apkPath;
    private TextView tvUpdate;
    private TextView tvCancel;
    private ProgressBar progressBar;
    private OnCancelClickListener onCancelClickListener;

    public UpdateDialog(Activity context, String url, String msg, boolean isForce) {
        super(context);
        this.url = url;
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_update"));

        ((TextView) getViewByName("wan_tv_tips_content")).setText(msg);
        progressBar = getViewByName("wan_progress_update");
        tvUpdate = getViewByName("wan_tv_update_confirm");
        tvCancel = getViewByName("wan_tv_update_cancel");
        tvCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        tvUpdate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        if (!context.isFinishing()) {
            show();
        }
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the cancel button is treated as the update button.
        if (v == tvCancel) {
            dismiss();
            if (onCancelClickListener != null) {
                onCancelClickListener.cancelClick();
            }
        } else if (apkPath != null) {
            CommonUtils.installApk(context, apkPath);
        } else {
            download();
        }
    }

    private void download() {
        DownloadAsyncTask task = DownloadAsyncTask.getInstance(context);
        task.setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
            @Override
            public void onStart() {
                // Disabled while downloading so a second tap cannot start another task; it is
                // re-enabled in onFinish and onError.
                tvUpdate.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownload(int progress) {
                progressBar.setProgress(progress);
                // The label is the downloading string followed by the percent; for example,
                // progress 42 gives that prefix plus "42%".
                tvUpdate.setText(getResString("wan_dlg_update_downloading") + progress + "%");
            }

            @Override
            public void onFinish(String result) {
                tvUpdate.setEnabled(true);
                apkPath = result;
                tvUpdate.setText(getResString("wan_dlg_update_install"));
                // The install starts at once, and the relabelled button lets the user retry the
                // install without downloading again.
                CommonUtils.installApk(context, result);
            }

            @Override
            public void onError(String errormsg) {
                tvUpdate.setEnabled(true);
                tvUpdate.setText(getResString("wan_dlg_update_now"));
                ToastUtil.showShort("下载失败，请重试");
            }
        });
        task.execute(url);
    }

    public interface OnCancelClickListener {
        void cancelClick();
    }
}
