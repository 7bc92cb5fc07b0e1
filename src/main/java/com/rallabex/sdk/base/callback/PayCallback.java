/*
 * Payment result: onSuccess without data, or onError with a message.
 */
package com.rallabex.sdk.base.callback;

public interface PayCallback {
    void onSuccess();

    void onError(String msg);
}
