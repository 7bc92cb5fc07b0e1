/*
 * Collects the endpoint URLs, each built as Constants.API_BASE plus "/sdk/" plus a path name, so a
 * base B gives B/sdk/init. The values are computed once when Api is first loaded, so a later
 * change to Constants.API_BASE does not reach them.
 */
package com.rallabex.sdk.base.http;

import com.rallabex.sdk.base.config.Constants;

public class Api {
    /**
     * If API_BASE is null when this class loads, string concatenation yields "null/sdk/" rather
     * than throwing.
     */
    private static final String BASE = Constants.API_BASE + "/sdk/";

    public static final String URL_SDK_INIT = BASE + "init";
    public static final String URL_SDK_HISTORY_ACCOUNT = BASE + "history_account";
    public static final String URL_SDK_PERSONAL_MESSAGE = BASE + "personal_message";
    /**
     * Path names do not always match the constant names, as here with fast_register or with
     * visitor_login for URL_SDK_VISITOR_INFO; the server sees the path string.
     */
    public static final String URL_SDK_FASTER_REGISTER = BASE + "fast_register";
    public static final String URL_SDK_REGISTER = BASE + "register";
    public static final String URL_SDK_GET_PHONE_CODE = BASE + "phone_login_code";
    public static final String URL_SDK_LOGIN_BY_PHONE_CODE = BASE + "login_phone_code";
    public static final String URL_SDK_LOGIN_BY_PHONE_AND_PASSWORD = BASE + "login_phone_password";
    public static final String URL_SDK_LOGIN_BY_AUTO = BASE + "login_auto";
    public static final String URL_SDK_LOGIN_BY_ACCOUNT = BASE + "login_account";
    public static final String URL_SDK_GET_CHECKCODE_BEFORE_LOGIN = BASE + "reset_password_code";
    public static final String URL_SDK_GET_BACK_PASSWORD = BASE + "reset_password";
    public static final String URL_SDK_USER_INFO_UPLOAD = BASE + "role_upload";
    public static final String URL_SDK_REAL_NAME_CONFIRM = BASE + "real_name";
    public static final String URL_SDK_PAY_CHECK_CER = BASE + "pay_check_real_name";
    public static final String URL_SDK_PAY_CHECK_MONEY_LIMIT = BASE + "pay_check_limit";
    public static final String URL_SDK_GET_PAY_LIST = BASE + "pay_list";
    public static final String URL_SDK_GET_ORDER = BASE + "order";
    public static final String URL_SDK_GET_CODE = BASE + "bind_phone_code";
    public static final String URL_SDK_PHONE_BIND = BASE + "bind_phone";
    public static final String URL_SDK_IS_ADULT = BASE + "is_adult";
    public static final String URL_SDK_VISITOR_INFO = BASE + "visitor_login";
    public static final String URL_SDK_OFFICIALACCOUNT = BASE + "visitor_bind_account";
    public static final String URL_SDK_UPDATE_STATUS = BASE + "user_status";
}
