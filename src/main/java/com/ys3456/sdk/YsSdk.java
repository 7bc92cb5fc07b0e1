/*
 * Wraps the XdGame channel SDK in a singleton that also talks to a publishing server over signed
 * HTTP posts. initSDK starts InitTask, which reports device data; if the server accepts and no
 * forced update is due, doSdkInit starts XdGame and registers its login callbacks. A channel login
 * then runs LoginTask to swap the channel credentials for a server account, and only that sets
 * hasLogin. pay stores the order fields, creates a server order in PayTask, then hands it to
 * XdGame. State flows through the static sharedPreferences file and the hasInit and hasLogin
 * flags, so initSDK, then setUserListener, then login must come before pay.
 */
package com.ys3456.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.bean.User;
import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.xdsy.XdGame;
import com.ys3456.sdk.bean.MyJSONObject;
import com.ys3456.sdk.bean.YSPayParams;
import com.ys3456.sdk.bean.YSUser;
import com.ys3456.sdk.bean.YsConfig;
import com.ys3456.sdk.inter.YSExitCallBackListener;
import com.ys3456.sdk.inter.YSInitCallBackListener;
import com.ys3456.sdk.inter.YSPayCallBackListener;
import com.ys3456.sdk.inter.YSUserCallBackListener;
import com.ys3456.sdk.tools.YSStaticVaild;
import com.ys3456.sdk.tools.YSTool;

import org.json.JSONException;
import org.json.JSONObject;

public class YsSdk {
	/**
	 * Static listeners are set by the public entry methods and read later inside asynchronous
	 * callbacks, so each holds the listener from the latest call.
	 */
	public static YSExitCallBackListener exListener;
	private InitTask initTask;
	public static YSInitCallBackListener inListener;
	/**
	 * The caller's custom objects are held here and passed back unchanged to the user listener's
	 * login and logout callbacks.
	 */
	private Object login_params;
	private Object logout_params;
	private LoginTask loginTask;
	private PayTask payTask;
	private InfoTask infoTask;
	public static YSPayCallBackListener payListener;
	public static YSUserCallBackListener userListener;
	public Activity context = null;
	public static YsSdk instance = null;
	/**
	 * Replaced on every getInstance call with the "ys_sdk_info" file; pay, the tasks and the role
	 * calls read their inputs from it rather than from method arguments.
	 */
	public static SharedPreferences sharedPreferences = null;
	public final static String Tag = "YsSdk";
	// sdk自带的属性
	private String sub_uid;
	/**
	 * These first hold the channel uid and sign from onLoginSuccess; LoginTask later overwrites
	 * them with the server's sdkUserId and sdkUserToken.
	 */
	private String sub_token;
	// sdk登陆成功返回的时间戳
	private int sub_tstamp;

	/**
	 * hasLogin becomes true only when LoginTask gets errno 1, and it gates pay and logout; hasInit
	 * becomes true only in XdGame's init onSuccess and gates login.
	 */
	private boolean hasLogin = false;
	private boolean hasInit = false;

	/**
	 * The first Activity passed becomes the context; later calls only refresh sharedPreferences,
	 * while each public entry method replaces the context itself.
	 */
	public static YsSdk getInstance(Activity activity) {
		if (instance == null) {
			instance = new YsSdk(activity);
		}
		sharedPreferences = activity.getSharedPreferences("ys_sdk_info",
				Context.MODE_PRIVATE);
		return instance;
	}

	private YsSdk(Activity activity) {
		context = activity;
	}

	/**
	 * sdk初始化接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param inListener
	 *            初始化回调
	 */
	public void initSDK(Activity context, YSInitCallBackListener inListener) {
		Log.i(Tag, ">>>>>>>>initSDK>>>>>>>>");

		// Dialogs and tasks started later use this field, so it must point at the current
		// activity.
		this.context = context;
		// Both flags are cleared so that, after a re-init, login and pay stay blocked until the
		// new init succeeds.
		hasLogin = false;
		hasInit = false;
		YsSdk.inListener = inListener;
		// Runs before the task starts, with the same preferences file that InitTask reads its
		// device fields from.
		YSTool.selectPhoneInfo2(context, sharedPreferences);
		doInit(context);
	}

	private void doInit(Activity context) {
		initTask = new InitTask();
		initTask.execute("");
	}

	/**
	 * Reached only from InitTask after the server accepts the init and no forced update is shown.
	 * Channel login results arrive through the UserCallback registered here, not through login().
	 */
	private void doSdkInit(final Activity context) {
		Log.i(Tag, ">>>>>>>>doSdkInit>>>>>>>>");
		XdGame.getInstance().init(context, new InitCallback() {

			@Override
			public void onError(String code) {
				hasInit = false;
				inListener.onInitFail(code);

			}

			@Override
			public void onSuccess() {
				hasInit = true;
				inListener.onInitSuccess();
			}
		});
		XdGame.getInstance().setUserCallback(new UserCallback() {

			@Override
			public void onLoginSuccess(User user) {
				// The channel login is only the first step; hasLogin stays false and the game
				// hears nothing until LoginTask finishes.
				Log.i(Tag, ">>>>>>>>onLoginSuccess>>>>>>>>");
				sub_uid = String.valueOf(user.getUid());
				sub_tstamp = (int) user.getTstamp();
				sub_token = user.getSign();
				doYSLogin();
			}

			@Override
			public void onLogout() {
				// Passes back the object from the most recent logout call.
				hasLogin = false;
				userListener.onLogout(logout_params);
			}

			@Override
			public void onLoginError(String code) {
				hasLogin = false;
				userListener.onLoginFailed(code, login_params);
				Log.i(Tag, ">>>>>>>>onLoginFailed>>>>>>>>" + code);
			}

		});
	}

	/**
	 * 设置用户中心接口的回调监听
	 * 
	 * @param ysUserListener
	 *            用户中心接口回掉监听
	 */
	public void setUserListener(Activity context,YSUserCallBackListener ysUserListener) {
		this.context = context;
		userListener = ysUserListener;
	}

	/**
	 * 登陆入口
	 * 
	 * @param context
	 *            上下文对象
	 * @param customParams
	 *            用户自定义参数
	 */
	public void login(Activity context, Object customParams) {
		this.context = context;
		login_params = customParams;
		// If hasInit is false and no user listener is set, the call does nothing and no callback
		// fires.
		if (hasInit && userListener != null) {
			doSdkLogin(context);
		} else if (userListener != null) {
			userListener.onLoginFailed("未初始化或者未设置用户监听", customParams);
		}

	}

	private void doSdkLogin(Activity context) {
		XdGame.getInstance().login(context);
	}

	protected void doYSLogin() {
		loginTask = new LoginTask();
		loginTask.execute("");
	}

	/**
	 * 登出入口
	 * 
	 * @param context
	 *            上下文对象
	 * @param customParams
	 *            用户自定义参数
	 */
	public void logout(Activity context, Object customParams) {
		this.context = context;
		logout_params = customParams;
		// When not logged in, only a toast is shown; the user listener's onLogout is not called.
		if(hasLogin){
			XdGame.getInstance().logout(context);
		}else{
			Toast.makeText(context, "未登录不能执行登出操作", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 支付入口
	 * 
	 * @param context
	 *            上下文对象
	 * @param params
	 *            订单信息
	 */
	public void pay(Activity context, YSPayParams params, YSPayCallBackListener ysPayCallBackListener) {
		this.context = context;
		// The listener is stored before the login check, so the not-logged-in branch below can
		// report through it.
		YsSdk.payListener = ysPayCallBackListener;
		if (hasLogin) {
			doYSPay(context, params);
		} else {
			Toast.makeText(context, "未登录不能执行充值操作", Toast.LENGTH_SHORT).show();
			payListener.onFail("用户未登录！");

		}

	}

	private void doYSPay(Activity context, YSPayParams params) {

		// Order fields are committed before any network step, because PayTask, setAmount and
		// doSdkPay read them back from sharedPreferences. The amount is kept in hundredths of a
		// yuan.
		Editor editor = sharedPreferences.edit();

		editor.putString("sub_exinfo", params.getCustomParam());
		editor.putString("item_name", params.getItemName());
		editor.putInt("amount", params.getAmount());
		editor.putInt("count", params.getCount());
		editor.putInt("ratio", params.getRatio());
		editor.commit();

		// An amount of zero means the player is asked to enter one in setAmount; otherwise the
		// order is created right away.
		if (params.getAmount() == 0) {
			setAmount(context,params);
		} else {
			payTask = new PayTask();
			payTask.execute("");
		}
	}
	/**
	 * Shows a modal dialog that takes at most five digits. The button titled to cancel reports
	 * onFail, and the one titled to confirm checks the input, stores amount and count, then starts
	 * PayTask.
	 */
	private void setAmount(final Activity context, final YSPayParams params) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		final EditText editText=new EditText(context);
		editText.setSingleLine();
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) }); 
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		builder.setCancelable(false);
		builder.setTitle("请输入充值金额:元");
		builder.setView(editText);
		builder.setPositiveButton("取消支付", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				payListener.onFail("取消支付");
			}
		});
		builder.setNegativeButton("确定支付", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Accepts only a positive whole number with no leading zero, so empty text, "0"
				// and "-5" all report onFail and stop here.
				if(!editText.getText().toString().matches("[1-9][0-9]*")){
					payListener.onFail("取消支付");
					Toast.makeText(context, "输入金额格式错误!", Toast.LENGTH_SHORT).show();
					return;
				}
				Editor editor = sharedPreferences.edit();
				// For input 6 with a stored ratio of 10, amount becomes 600 and count becomes 60;
				// the largest input, 99999, gives 9999900, which still fits in an int.
				editor.putInt("amount", Integer.parseInt(editText.getText().toString())*100);
				editor.putInt("count", sharedPreferences.getInt("ratio", 10) * Integer.parseInt(editText.getText().toString()));
				editor.commit();
				dialog.dismiss();
				payTask = new PayTask();
				payTask.execute("");
			}
		});
		builder.create().show();
	}

	/**
	 * Runs only after PayTask has stored a server order id. Role fields fall back to fixed
	 * defaults when setUserInfo was never called.
	 */
	private void doSdkPay() {

		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setBalance("0");
		roleInfo.setPartyName("");
		roleInfo.setRoleId(sharedPreferences.getString("roleId", "1"));
		roleInfo.setRoleLevel(sharedPreferences.getString("roleLevel", "1"));
		roleInfo.setRoleName(sharedPreferences.getString("roleName", "无角色"));
		roleInfo.setVip(sharedPreferences.getString("vip", "1"));
		roleInfo.setZoneId(sharedPreferences.getString("zoneId", "1"));
		roleInfo.setZoneName(sharedPreferences.getString("zoneName", "1区"));

		PayInfo payInfo = new PayInfo();
		payInfo.setOrderId(sharedPreferences.getString("ys_order", ""));
		// The stored hundredths are turned back into yuan by integer division, so 600 becomes 6.
		payInfo.setAmount(sharedPreferences.getInt("amount", 0) / 100);
		payInfo.setItemName(sharedPreferences.getString("item_name", ""));
		payInfo.setRatio(sharedPreferences.getInt("ratio", 10));
		payInfo.setCount(sharedPreferences.getInt("count", 0));
		payInfo.setDesc("");

		payInfo.setRoleInfo(roleInfo);

		// XdGame's result reaches the game through payListener with fixed messages; the error code
		// is not passed on.
		XdGame.getInstance().pay(context, payInfo, new PayCallback() {

			@Override
			public void onSuccess() {
				payListener.onSuccess("支付完成");
			}

			@Override
			public void onError(String code) {
				payListener.onFail("支付失败");
			}
		});
	}

	/**
	 * 提交游戏角色信息接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param userInfo
	 *            用户信息
	 */
	public void setUserInfo(Activity context, String userInfo) {
		this.context = context;
		// Runs before the two reports below, which read role fields from sharedPreferences.
		// InfoTask runs in the background, while the channel call runs at once on this thread.
		YSTool.saveUserInfo(context, userInfo);
		doYsUserInfo();
		doSdkUserInfo();
	}

	/**
	 * Every role update is reported to XdGame as TYPE_ROLE_LEVEL_UP, whatever changed.
	 */
	private void doSdkUserInfo() {
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setBalance("0");
		roleInfo.setPartyName("");
		roleInfo.setRoleId(sharedPreferences.getString("roleId", "1"));
		roleInfo.setRoleLevel(sharedPreferences.getString("roleLevel", "1"));
		roleInfo.setRoleName(sharedPreferences.getString("roleName", "无角色"));
		roleInfo.setZoneId(sharedPreferences.getString("zoneId", "1"));
		roleInfo.setZoneName(sharedPreferences.getString("zoneName", "1区"));
		XdGame.getInstance().setRoleInfo(context,
				RoleImpl.TYPE_ROLE_LEVEL_UP, roleInfo);
	}

	private void doYsUserInfo() {
		infoTask = new InfoTask();
		infoTask.execute("");
	}

	/**
	 * 退出入口
	 * 
	 * @param context
	 *            上下文对象
	 * @param exitDialogCallBackListener
	 *            退出回调监听
	 */
	public void exit(Activity context,
			YSExitCallBackListener exitDialogCallBackListener) {
		this.context = context;
		YsSdk.exListener = exitDialogCallBackListener;
		doSdkExit(context);

	}

	/**
	 * Only XdGame's success callback is forwarded, as onChannelExit; whether to exit is decided
	 * inside XdGame.
	 */
	private void doSdkExit(Activity context) {
		XdGame.getInstance().exit(context, new ExitCallback() {

			@Override
			public void onSuccess() {
				exListener.onChannelExit();
			}
		});
	}

	/**
	 * 游戏退出销毁入口
	 * 
	 * @param context
	 *            上下文对象
	 */
	public void applicationDestory(Activity context) {
		// Clears only the flags, so login and pay are blocked until initSDK succeeds again; XdGame
		// itself is not told.
		hasLogin = false;
		hasInit = false;
	}
	
	/**
	 * These lifecycle methods only forward to XdGame, so the host activity has to call each one
	 * from its matching callback.
	 */
	public void onCreate(Activity context) {
		XdGame.getInstance().onCreate(context);
	}

	public void onStart(Activity context) {
		XdGame.getInstance().onStart(context);
	}
	
	public void onResume(Activity context) {
		XdGame.getInstance().onResume(context);
	}

	public void onPause(Activity context) {
		XdGame.getInstance().onPause(context);
	}
	
	public void onStop(Activity context) {
		XdGame.getInstance().onStop(context);
	}

	public void onDestory(Activity context) {
		XdGame.getInstance().onDestroy(context);
	}
	
	public void onRestart(Activity context) {
		XdGame.getInstance().onRestart(context);
	}
	
	public void onNewIntent(Intent intent) {
		XdGame.getInstance().onNewIntent(intent);
	}
	
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		XdGame.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		XdGame.getInstance().onRequestPermissionsResult(requestCode,
				permissions, grantResults);
	}

	/**
	 * Posts the device fingerprint to the init endpoint, then uses the reply to store update data
	 * and decide between an update prompt and starting XdGame.
	 */
	private class InitTask extends AsyncTask<String, Integer, String> {
		String body = null;

		@Override
		protected String doInBackground(String... params) {
			try {
				MyJSONObject json = new MyJSONObject();
				// Values cached in sharedPreferences win, and live values are the fallback. Java
				// evaluates each fallback argument before the call, so those lookups run even when
				// a cached value exists.
				json.put("brand", sharedPreferences.getString("brand", android.os.Build.MANUFACTURER));
				json.put("gameVersion", YSTool.getVersionName(context));
				json.put("imei", sharedPreferences.getString("imei", YSTool.getImei(context)));
				json.put("mac", sharedPreferences.getString("mac", YSTool.getMac(context)));
				json.put("model", sharedPreferences.getString("model", android.os.Build.MODEL));
				json.put("netType", sharedPreferences.getString("netType", YSTool.getNetType(context)));
				json.put("packageId", YSTool.getAppID(context));
				json.put("randomId", sharedPreferences.getString("randomId", YSTool.getRandomId(context, sharedPreferences)));
				json.put("sdkVersion", YSStaticVaild.SDK_VERSION);
				json.put("thirdSdkVersion",	YsConfig.instance(context).getString("sub_sdk_version"));
				// The sign query is the MD5 of the JSON text followed by the app key, so json must
				// not change between signing and posting.
				body = YSTool.postURL("http://publish.game-platform.example/api/init"
						+ "?sign="
						+ YSTool.Md5(json.toString()+ YSTool.getAppKey(context)), json);
			} catch (JSONException e) {
				e.printStackTrace();
				body = null;
			}

			return body;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(Tag, "initTask:" + result);
			// The body field holds the same value as result, so either one can be checked.
			if (body != null) {
				try {
					JSONObject j = new JSONObject(body);
					// errno 1 is the only success value; any other value sends the server's msg to
					// onInitFail.
					if (j.getInt("errno") == 1) {
						JSONObject jd = j.getJSONObject("data");
						Editor ae = sharedPreferences.edit();
						ae.putString("app_name", jd.getString("gameName"));
						// updateStatus and versionCode arrive as strings; an empty string is
						// stored as 0.
						if (!jd.getString("updateStatus").equals("")
								&&jd.getString("updateStatus") != null){
							ae.putInt("update",
									Integer.parseInt(jd.getString("updateStatus")));
						}else{
							ae.putInt("update",0);
						}
						if (!jd.getString("versionCode").equals("")
								&& jd.getString("versionCode") != null) {
							ae.putInt("versionCode",Integer.parseInt(jd.getString("versionCode")));
						}else{
							ae.putInt("versionCode",0);
						}
						ae.putString("updateContent",jd.getString("updateContent"));
						ae.putString("updateUrl", jd.getString("updateUrl"));
						ae.commit();
						// When checkUpdate returns true, the update prompt is shown and doSdkInit
						// is skipped, so hasInit stays false and inListener gets no callback on
						// this path.
						if (YSTool.checkUpdate(context, sharedPreferences)) {
							YSTool.update(context,sharedPreferences.getString("updateContent", "游戏需要重新强制更新，请更新完成后进入游戏!"),
											sharedPreferences.getString("updateUrl", "http://"),
											sharedPreferences.getString("app_name", ""));
						} else {
							doSdkInit(context);
						}

					} else {
						hasInit = false;
						inListener.onInitFail(j.getString("msg"));
					}

				} catch (JSONException e) {
					hasInit = false;
					inListener.onInitFail("服务器数据格式错误！");
				}
			} else {
				hasInit = false;
				inListener.onInitFail("数据请求出错！");
			}
		}

		@Override
		protected void onPreExecute() {
		}

	}

	/**
	 * Sends the channel credentials from onLoginSuccess, together with the device data, to get the
	 * server's account for this player.
	 */
	private class LoginTask extends AsyncTask<String, Integer, String> {
		String body = null;
		ProgressDialog dialog;

		@Override
		protected String doInBackground(String... params) {
			try {
				MyJSONObject json = new MyJSONObject();
				json.put("brand", sharedPreferences.getString("brand", android.os.Build.MANUFACTURER));
				json.put("gameVersion", YSTool.getVersionName(context));
				json.put("imei", sharedPreferences.getString("imei", YSTool.getImei(context)));
				json.put("mac", sharedPreferences.getString("mac", YSTool.getMac(context)));
				json.put("model", sharedPreferences.getString("model", android.os.Build.MODEL));
				json.put("netType", sharedPreferences.getString("netType", YSTool.getNetType(context)));
				json.put("packageId", YSTool.getAppID(context));
				json.put("randomId", sharedPreferences.getString("randomId", YSTool.getRandomId(context, sharedPreferences)));
				json.put("sdkVersion", YSStaticVaild.SDK_VERSION);
				json.put("thirdSdkVersion",	YsConfig.instance(context).getString("sub_sdk_version"));
				// These three values come from the XdGame user in onLoginSuccess.
				json.put("sdkUserId", sub_uid);
				json.put("sdkUserToken",sub_token);
				json.put("tstamp",sub_tstamp);

				body = YSTool.postURL("http://publish.game-platform.example/api/login"
						+"?sign="+ YSTool.Md5(json.toString() + YSTool.getAppKey(context)), json);
			} catch (JSONException e) {
				e.printStackTrace();
				body = null;
			}

			return body;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(Tag, "yslogin---->" + result);
			// The progress dialog from onPreExecute is closed first, whatever the outcome.
			dialog.dismiss();

			if (body != null) {
				try {
					JSONObject j = new JSONObject(body);
					if (j.getInt("errno") == 1) {
						JSONObject jd = j.getJSONObject("data");

						// The server's ids replace the channel ones here, so InfoTask later sends
						// the server's sdkUserId.
						sub_uid = jd.getString("sdkUserId");
						sub_token = jd.getString("sdkUserToken");

						Editor ae = sharedPreferences.edit();

						ae.putString("sub_uid", sub_uid);
						ae.putString("token", sub_token);
						// ys_uid is the server user id that PayTask and InfoTask send as "userId".
						ae.putString("ys_uid", String.valueOf(jd.getInt("userId")));
						ae.commit();

						YSUser user = new YSUser();
						// The user handed to the game carries the server's timestamp, user id and
						// sign, not the channel's.
						user.setTstamp(jd.getLong("timestamp"));
						user.setUid(String.valueOf(jd.getInt("userId")));
						user.setSign(jd.getString("sign"));

						hasLogin = true;
						userListener.onLoginSuccess(user, login_params);

					} else {
						hasLogin = false;
						userListener.onLoginFailed(j.getString("msg"), login_params);
					}

				} catch (JSONException e) {
					hasLogin = false;
					userListener.onLoginFailed("服务器返回数据格式错误！", login_params);
				}

			} else {
				hasLogin = false;
				userListener.onLoginFailed("用户帐号信息更新失败，请重新登录！", login_params);
			}

		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "正在更新用户帐号信息...");
		}

	}

	/**
	 * Creates an order on the server from the stored amount and custom data. A reply with errno 1
	 * stores the order id and passes on to doSdkPay.
	 */
	private class PayTask extends AsyncTask<String, Integer, String> {
		String body = null;
		ProgressDialog dialog;

		@Override
		protected String doInBackground(String... params) {

			try {
				MyJSONObject json = new MyJSONObject();
				// The amount goes to the server unchanged, in hundredths, while doSdkPay gives
				// XdGame whole yuan.
				json.put("amount", sharedPreferences.getInt("amount", 0));
				json.put("packageId", YSTool.getAppID(context));
				json.put("exInfo", sharedPreferences.getString("sub_exinfo", ""));
				json.put("userId", sharedPreferences.getString("ys_uid", ""));
				// Mode 1 sends only the short role set: name, level, zone id and zone name.
				json.put("userData", getUserData(1));
				body = YSTool.postURL("http://publish.game-platform.example/api/pay"
						+ "?sign="
						+ YSTool.Md5(json.toString()+ YSTool.getAppKey(context)), json);
			} catch (JSONException e) {
				e.printStackTrace();
				body = null;
			}

			return body;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();

			if (body != null) {
				try {
					JSONObject j = new JSONObject(body);
					if (j.getInt("errno") == 1) {

						JSONObject jd = j.getJSONObject("data");
						Editor ae = sharedPreferences.edit();
						// The order id is committed before doSdkPay runs, because that method
						// reads it back as "ys_order".
						String orderId = jd.getString("orderId");
						ae.putString("ys_order", orderId);
						ae.commit();

						doSdkPay();

					} else {
						payListener.onFail(j.getString("msg"));
					}

				} catch (JSONException e) {
					payListener
							.onFail("创建订单失败:json数据格式错误！");
				}
			} else {
				payListener.onFail("服务器数据错误!");
			}
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "正在创建订单...");
		}

	}

	/**
	 * With i of 0 it builds the full role set, including the user mode type, vip, party and
	 * balance; any other value gives four fields. Missing keys become empty strings, and null is
	 * returned on JSONException.
	 */
	private String getUserData(int i) {
		MyJSONObject j = new MyJSONObject();
		try {
			if (i == 0) {
				j.put("type", YSTool.getUserMode(context));
				j.put("roleId", sharedPreferences.getString("roleId", ""));
				j.put("roleName", sharedPreferences.getString("roleName", ""));
				j.put("roleLevel", sharedPreferences.getString("roleLevel", ""));
				j.put("zoneId", sharedPreferences.getString("zoneId", ""));
				j.put("zoneName", sharedPreferences.getString("zoneName", ""));
				j.put("vip", sharedPreferences.getString("vip", ""));
				j.put("partyName", sharedPreferences.getString("partyName", ""));
				j.put("balance", sharedPreferences.getString("balance", ""));
			} else {
				j.put("roleName", sharedPreferences.getString("roleName", ""));
				j.put("roleLevel", sharedPreferences.getString("roleLevel", ""));
				j.put("zoneId", sharedPreferences.getString("zoneId", ""));
				j.put("zoneName", sharedPreferences.getString("zoneName", ""));
			}

			return j.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts the stored role data to the player upgrade endpoint. The outcome is only logged, and
	 * no listener is called.
	 */
	private class InfoTask extends AsyncTask<String, Integer, String> {
		String body = null;

		@Override
		protected void onPostExecute(String result) {
			Log.i(Tag, "back json=" + body);
			if (body != null) {
				try {
					JSONObject bj = new JSONObject(body);

					if (bj.getInt("errno") == 1) {
						Log.i(Tag, "传递游戏信息成功");

					} else {
						Log.i(Tag, "传递游戏信息失败：" + bj.getString("msg"));

					}
				} catch (JSONException e) {
					Log.i(Tag, "传递游戏信息失败：json解析错误");
				}

			} else {
				Log.i(Tag, "传递游戏信息失败：null");
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			MyJSONObject json;
			try {
				json = new MyJSONObject();

				json.put("packageId", YSTool.getAppID(context));
				// randomId here is read from the "pid" key with an empty default, unlike the other
				// tasks, which use "randomId".
				json.put("randomId", sharedPreferences.getString("pid", ""));
				json.put("sdkVersion", YSStaticVaild.SDK_VERSION);
				json.put("thirdSdkVersion", YsConfig.instance(context).getString("sub_sdk_version"));
				json.put("userId", sharedPreferences.getString("ys_uid", ""));
				json.put("sdkUserId", sub_uid);
				// Mode 0 sends the full role set, including the user mode type from YSTool.
				json.put("userData", getUserData(0));

				body = YSTool.postURL("http://publish.game-platform.example/api/player/upgrade"
						+ "?sign="
						+ YSTool.Md5(json.toString()+ YSTool.getAppKey(context)), json);
			} catch (JSONException e) {
				e.printStackTrace();
				body = null;
			}
			return body;
		}

	}
}
