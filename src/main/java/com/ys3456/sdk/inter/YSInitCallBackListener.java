/*
 * Callback for the outcome of initialisation: success, or failure with a message.
 */
package com.ys3456.sdk.inter;

public interface YSInitCallBackListener {
	void onInitSuccess();

	void onInitFail(String msg);
}
