/*
 * Callback for a payment's outcome, each case carrying a message string.
 */
package com.ys3456.sdk.inter;

public interface YSPayCallBackListener {
	void onSuccess(String msg);

	void onFail(String msg);
}
