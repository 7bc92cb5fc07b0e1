/*
 * Holds a login result (timestamp, user id and signature) as plain fields; it is the object
 * YSUserCallBackListener hands to onLoginSuccess.
 */
package com.ys3456.sdk.bean;

public class YSUser {
	private long tstamp;
	private String uid;
	private String sign;

	public long getTstamp() {
		return tstamp;
	}

	public void setTstamp(long tstamp) {
		this.tstamp = tstamp;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
