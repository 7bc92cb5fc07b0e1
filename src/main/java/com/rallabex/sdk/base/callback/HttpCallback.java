/*
 * WanRequest calls onHttpStart, then onHttpEnd, then exactly one outcome method, all on the main
 * thread.
 */
package com.rallabex.sdk.base.callback;

public abstract class HttpCallback {

    public void onHttpStart() {
    }

    public void onHttpEnd() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);
}
