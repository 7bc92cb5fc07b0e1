/*
 * Builds one process-wide instance on first request and answers string lookups by key from it.
 */
package com.ys3456.sdk.bean;

import android.content.Context;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * 读取assets/YsConfig（JSON）中的配置
 */
public class YsConfig {
	private static YsConfig config;
	private JSONObject json;

	private YsConfig(Context context) {
		try {
			// With the \\A delimiter, next() returns the whole asset as one token; a missing,
			// empty or malformed asset ends in the catch, so every lookup then returns "".
			json = new JSONObject(new Scanner(context.getAssets().open("YsConfig"), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			e.printStackTrace();
			json = new JSONObject();
		}
	}

	public static synchronized YsConfig instance(Context context) {
		if (config == null) {
			config = new YsConfig(context.getApplicationContext());
		}
		return config;
	}

	public String getString(String key) {
		return json.optString(key);
	}
}
