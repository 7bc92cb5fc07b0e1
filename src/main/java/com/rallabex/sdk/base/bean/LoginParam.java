/*
 * Read-only holder for a login result: every field is private with only a getter, so the values
 * are filled from outside this class. Missing values stay at their defaults: int fields are 0,
 * tstamp is 0L and strings are null. userid, sign and tstamp have the same types as uid, sign and
 * tstamp in User, while token and remember_token are separate strings.
 */
package com.rallabex.sdk.base.bean;

public class LoginParam {
    private String visitor_account;
    private String token;
    private String phone;
    private int is_pay_user;
    private int identify_status;
    private int identify_ask;
    private String identify_msg;
    private String remember_token;
    private int userid;
    private int is_new_user;
    private int login_type;
    private String avatar;
    private String sign;
    private long tstamp;

    public String getVisitor_account() {
        return visitor_account;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public int getIs_pay_user() {
        return is_pay_user;
    }

    public int getIdentify_status() {
        return identify_status;
    }

    public int getIdentify_ask() {
        return identify_ask;
    }

    public String getIdentify_msg() {
        return identify_msg;
    }

    public String getRemember_token() {
        return remember_token;
    }

    public int getUserid() {
        return userid;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public int getLogin_type() {
        return login_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public long getTstamp() {
        return tstamp;
    }
}
