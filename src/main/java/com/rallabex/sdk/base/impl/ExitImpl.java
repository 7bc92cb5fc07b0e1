/*
 * Shows a cancelable exit confirmation dialog. Confirming closes the dialog, notifies UCHelper and
 * then reports success through the callback; cancelling or dismissing reports nothing.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.base.othersdk.UCHelper;

/**
 * 描述：退出游戏确认
 */
public class ExitImpl {

    private static ExitImpl instance;

    /**
     * Lazily created singleton using double-checked locking; the class keeps no state of its own.
     */
    public static ExitImpl getInstance() {
        if (instance == null) {
            synchronized (ExitImpl.class) {
                if (instance == null) {
                    instance = new ExitImpl();
                }
            }
        }
        return instance;
    }

    public void exit(Activity activity, final ExitCallback callback) {
        // Must be called on the UI thread with a live activity, because the dialog's window
        // belongs to that activity.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // UCHelper is notified of the exit before the game hears of it through the
                        // callback.
                        UCHelper.exit();
                        callback.onSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel path never calls the callback, so the caller gets no answer
                        // when the player stays.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
