/*
 * The user passed to UserCallback.onLoginSuccess: uid and tstamp are 0 and sign is null until set.
 */
package com.rallabex.sdk.base.bean;

public class User {
    private int uid;
    private long tstamp;
    private String sign;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getTstamp() {
        return tstamp;
    }

    public void setTstamp(long tstamp) {
        this.tstamp = tstamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
