/*
 * Callback for login success with a YSUser, login failure with a message, and logout, each also
 * passing an untyped custom parameter.
 */
package com.ys3456.sdk.inter;

import com.ys3456.sdk.bean.YSUser;

public interface YSUserCallBackListener {
	void onLoginSuccess(YSUser user, Object customParams);

	void onLoginFailed(String msg, Object customParams);

	void onLogout(Object customParams);
}
