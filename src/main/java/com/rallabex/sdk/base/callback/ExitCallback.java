/*
 * A single notice with no arguments, sent once the exit has gone through.
 */
package com.rallabex.sdk.base.callback;

public interface ExitCallback {
    void onSuccess();
}
