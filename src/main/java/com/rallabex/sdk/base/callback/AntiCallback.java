/*
 * Reports whether login may go on and whether a timer is needed, or an error.
 */
package com.rallabex.sdk.base.callback;

public interface AntiCallback {
    void onSuccess(boolean canLogin, boolean needTimer);

    void onError(String msg);
}
