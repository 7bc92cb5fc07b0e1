/*
 * Init result: onSuccess without data, or onError with a message.
 */
package com.rallabex.sdk.base.callback;

public interface InitCallback {
    void onSuccess();

    void onError(String msg);
}
