/*
 * Static helpers for the SDK side: they gather device and network details, read app_id and app_key
 * from YsConfig, keep a per-install random id, hash with MD5, post JSON over HTTP, decide on and
 * show a forced update, and store role info reported by the game. They hold no state; saved values
 * live in the SharedPreferences passed in or in the ys_sdk_info file that saveUserInfo writes and
 * getUserMode reads. Failures become "", 0, "none", null or a log line instead of exceptions.
 */
package com.ys3456.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.rallabex.sdk.base.download.SystemDownload;
import com.ys3456.sdk.bean.MyJSONObject;
import com.ys3456.sdk.bean.YsConfig;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Scanner;
import java.util.UUID;

public class YSTool {
	private static final String TAG = "YSTool";
	/** 游戏上报的角色信息（键名与YsSdk读取的一致），type为上报类型 */
	private static final String[] ROLE_KEYS = {"roleId", "roleName", "roleLevel", "zoneId", "zoneName",
			"vip", "partyName", "balance", "type"};

	/**
	 * 保存设备信息：brand、imei、mac、model、netType
	 */
	public static void selectPhoneInfo2(Activity context, SharedPreferences sp) {
		// The getters used here fall back to "" or "none" on failure, so each key gets a string;
		// commit() writes synchronously before returning.
		sp.edit().putString("brand", Build.MANUFACTURER).putString("imei", getImei(context))
				.putString("mac", getMac(context)).putString("model", Build.MODEL)
				.putString("netType", getNetType(context)).commit();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// With the lookup failed, 0 makes checkUpdate treat any positive stored versionCode as
			// newer.
			return 0;
		}
	}

	public static String getImei(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// A null id and any thrown error, such as a missing permission, both give "".
			return imei == null ? "" : imei;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * @return wifi、mobile等网络类型，无网络时为none
	 */
	public static String getNetType(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase(Locale.US);
		} catch (Throwable e) {
			return "none";
		}
	}

	public static String getAppID(Context context) {
		return YsConfig.instance(context).getString("app_id");
	}

	public static String getAppKey(Context context) {
		return YsConfig.instance(context).getString("app_key");
	}

	/**
	 * 每次安装一个随机id，保存在"pid"下
	 */
	public static String getRandomId(Context context, SharedPreferences sp) {
		String id = sp.getString("pid", "");
		// Only the first call generates an id: a UUID's 36 characters minus its four hyphens leave
		// 32 hex characters, reused until the preferences are cleared.
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("pid", id).commit();
		}
		return id;
	}

	public static String Md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// b & 0xff turns a negative byte such as -1 into 255, printed "ff"; the 16-byte
				// digest therefore yields 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * POST json，返回响应内容；失败或非200时返回null
	 */
	public static String postURL(String url, MyJSONObject json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(json.toString().getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// An empty body makes next() throw, which the catch turns into null, so a caller
			// cannot tell it from a failed request.
			return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			Log.i(TAG, "postURL error: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * @return 是否需要强制更新：updateStatus为1且服务器版本号大于当前版本号
	 */
	public static boolean checkUpdate(Context context, SharedPreferences sp) {
		// Example: update 1, stored versionCode 12 and installed code 10 gives true; update 0, or
		// a stored code equal to the installed one, gives false.
		return sp.getInt("update", 0) == 1 && sp.getInt("versionCode", 0) > getVersionCode(context);
	}

	/**
	 * 强制更新提示，不可取消，点击后下载新版本
	 */
	public static void update(final Activity context, String content, final String url, final String appName) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("更新提示").setMessage(content)
				.setCancelable(false).setPositiveButton("立即更新", null).create();
		dialog.show();
		// The listener is attached after show() because getButton returns null before then;
		// attached this way a click does not dismiss the dialog, so with setCancelable(false) it
		// stays on screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemDownload.startDownload(url, TextUtils.isEmpty(appName) ? null : appName + ".apk");
				Toast.makeText(context, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 保存游戏上报的角色信息（JSON）
	 */
	public static void saveUserInfo(Activity context, String userInfo) {
		try {
			JSONObject j = new JSONObject(userInfo);
			Editor editor = context.getSharedPreferences("ys_sdk_info", Context.MODE_PRIVATE).edit();
			for (String key : ROLE_KEYS) {
				// Only listed keys present in the report are written; absent ones keep their
				// previous value, and getString stores numbers as their text.
				if (j.has(key)) {
					editor.putString(key, j.getString(key));
				}
			}
			editor.commit();
		} catch (Exception e) {
			Log.i(TAG, "saveUserInfo error: " + e);
		}
	}

	/**
	 * @return 最近一次上报的类型
	 */
	public static String getUserMode(Context context) {
		// Returns "" until a report with a type key has been saved.
		return context.getSharedPreferences("ys_sdk_info", Context.MODE_PRIVATE).getString("type", "");
	}
}
