/*
 * Subclasses must implement onOk; by default onCancel dismisses the dialog if it is showing and
 * ignores null.
 */
package com.rallabex.sdk.base.callback;

import android.app.Dialog;

public abstract class DialogClickCallBack {

    public abstract void onOk();

    public void onCancel(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
