/*
 * Login results carry a User or an error message; onLogout has no arguments.
 */
package com.rallabex.sdk.base.callback;

import com.rallabex.sdk.base.bean.User;

public interface UserCallback {
    void onLoginSuccess(User user);

    void onLoginError(String msg);

    void onLogout();
}
