/*
 * Single-method callback, onChannelExit, for the exit flow.
 */
package com.ys3456.sdk.inter;

public interface YSExitCallBackListener {
	void onChannelExit();
}
