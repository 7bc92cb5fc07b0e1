/*
 * Builds the form parameters for each SDK server call (startup, account, phone and visitor login,
 * password reset, real-name and age checks, phone binding, role upload and payment) and passes
 * them to WanRequest.getInstance().post with an Api URL constant and the caller's HttpCallback.
 * Most methods create a new HashMap and fill it with shared fields before adding their own. The
 * shared fields are the channel id, device identifiers from SpUtil and MdidHelper, or the login
 * token from LoginImpl. Methods that take user input validate it with DataCheckUtils first; on
 * failure they only show a toast and never call post, so the callback is not called. The class has
 * no mutable state, and the token-based calls rely on LoginImpl already holding a token from an
 * earlier login.
 */
package com.rallabex.sdk.base.http;

import android.app.Activity;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.WanPayWay;
import com.rallabex.sdk.base.othersdk.MdidHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.DataCheckUtils;
import com.rallabex.sdk.base.utils.DesTool;
import com.rallabex.sdk.base.utils.DeviceUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 基础网络请求封装
 */


public class WanRequestHelper {
    /**
     * HashMap rounds 20 up to a 32-slot table, which holds 24 entries before it resizes. Every map
     * this class creates stays below that, so none of them resizes while it is being filled.
     */
    private static final int MAP_INITIAL_CAPACITY = 20;//请求参数Map的初始容量

    //获取Token
    public static String getUserInfoToken() {
        // The token is read from the LoginImpl singleton on every call and is not cached here. A
        // token set by a later login is therefore picked up by the next request.
        return LoginImpl.getInstance().getUserInfoToken();
    }

    /**
     * 渠道id，变量标识、方便获取
     */
    public static String getChannelId() {
        // Sent as channel_ad_id by most of the requests below.
        return Constants.SDK_CHANNEL_ID;
    }


    /**
     * @param context
     * @param params    参数
     * @param callBackListener
     */
    public static void init(Activity context, Map<String, Object> params, HttpCallback callBackListener) {
        // A caller may pass null, and a new map is created. A non-null map is written into
        // directly, so the caller's map gains the fields below, and any same-named keys it already
        // held are replaced.
        if (params == null) {
            params = new HashMap<>(MAP_INITIAL_CAPACITY);
        }
        // Startup sends the widest device profile in this class. Besides the identifiers the login
        // calls send, it adds brand, model, network type, game version name, OS level and the
        // Android id.
        params.put("channel_ad_id", getChannelId());
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("brand", SpUtil.getPhoneBrand());
        params.put("model", SpUtil.getPhoneModel());
        params.put("net_type", SpUtil.getPhoneNetType());
        params.put("game_version", AppUtils.getVersionName());
        params.put("os_version", SpUtil.getPhoneApi());
        params.put("android_id", DeviceUtils.getAndroidId());
        params.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_INIT, params, true, callBackListener);
    }

    /**
     * @param context
     * @param callBackListener
     */
    public static void getHistoryAccount(Activity context, HttpCallback callBackListener) {
        // No token is sent, so this lookup depends only on the channel id and the device
        // identifiers.
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        userMessage.put("channel_ad_id", getChannelId());
        userMessage.put("random_id", SpUtil.getPhoneRandomId());
        userMessage.put("imei", SpUtil.getPhoneIMei());
        userMessage.put("mac", SpUtil.getPhoneMac());
        userMessage.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_HISTORY_ACCOUNT, userMessage, true, callBackListener);
    }

    /**
     * 个人信息刷新
     * @param context
     * @param callBackListener
     */
    public static void getPersonalMessage(Activity context, HttpCallback callBackListener) {
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        // The token is the only parameter. No channel or device fields are added.
        userMessage.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_PERSONAL_MESSAGE, userMessage, true, callBackListener);
    }

    /**
     * 快速注册
     * @param context
     * @param callBackListener
     */
    public static void fastRegister(Activity context, HttpCallback callBackListener) {
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        // Only the channel id is sent. There is no user input, token or device identifier.
        userMessage.put("channel_ad_id", getChannelId());
        WanRequest.getInstance().post(context, Api.URL_SDK_FASTER_REGISTER, userMessage, true, callBackListener);
    }

    /**
     * @param context
     * @param username
     * @param password
     * @param callBackListener
     */
    public static void register(Activity context, String username, String password, HttpCallback callBackListener) {
        // The username is checked before the password, and only the first failing check shows a
        // toast. Nothing is posted unless both checks pass.
        if (!DataCheckUtils.isUserName(username)) {
            ToastUtil.showShort("请输入3-18位字母数字的用户名！");
        } else if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("channel_ad_id", getChannelId());
            userMessage.put("random_id", SpUtil.getPhoneRandomId());
            userMessage.put("imei", SpUtil.getPhoneIMei());
            userMessage.put("mac", SpUtil.getPhoneMac());
            userMessage.put("sdk_version", Constants.SDK_VERSION);
            userMessage.put("username", username);
            // The password goes into the map only as the output of DesTool.encrypt. Its plain text
            // is not put in the request.
            userMessage.put("password", DesTool.encrypt(password));
            userMessage.put("oaid", MdidHelper.getOaid());
            WanRequest.getInstance().post(context, Api.URL_SDK_REGISTER, userMessage, true, callBackListener);
        }
    }

    //手机号验证码登录获取验证码
    public static void getPhoneCodeToLogin(Activity context, String phone, HttpCallback callBackListener) {
        // An invalid number stops here with a toast, and the callback is never called.
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("channel_ad_id", getChannelId());
            userMessage.put("random_id", SpUtil.getPhoneRandomId());
            userMessage.put("imei", SpUtil.getPhoneIMei());
            userMessage.put("mac", SpUtil.getPhoneMac());
            userMessage.put("phone", phone);
            WanRequest.getInstance().post(context, Api.URL_SDK_GET_PHONE_CODE, userMessage, true, callBackListener);
        }
    }


    /**
     * 手机验证码登录，注册接口
     * @param context
     * @param phone
     * @param code
     * @param callBackListener
     */
    public static void loginByPhoneCode(Activity context, String phone, String code, HttpCallback callBackListener) {
        // The phone number is validated before the code. Both must pass before the map is built.
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
        } else if (!DataCheckUtils.isPhoneCode(code)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("channel_ad_id", getChannelId());
            userMessage.put("random_id", SpUtil.getPhoneRandomId());
            userMessage.put("imei", SpUtil.getPhoneIMei());
            userMessage.put("mac", SpUtil.getPhoneMac());
            userMessage.put("phone", phone);
            // The code is sent as-is under code, whereas resetPassWord and bindPhone send theirs
            // under sms_code.
            userMessage.put("code", code);
            userMessage.put("oaid", MdidHelper.getOaid());
            WanRequest.getInstance().post(context, Api.URL_SDK_LOGIN_BY_PHONE_CODE, userMessage, true, callBackListener);
        }
    }

    /**
     * 手机密码登录
     * @param context
     * @param phone
     * @param password
     * @param callBackListener
     */
    public static void loginByPhonePassword(Activity context, String phone, String password, HttpCallback callBackListener) {
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
        } else if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("channel_ad_id", getChannelId());
            userMessage.put("random_id", SpUtil.getPhoneRandomId());
            userMessage.put("imei", SpUtil.getPhoneIMei());
            userMessage.put("mac", SpUtil.getPhoneMac());
            userMessage.put("phone", phone);
            userMessage.put("password", DesTool.encrypt(password));
            userMessage.put("oaid", MdidHelper.getOaid());
            WanRequest.getInstance().post(context, Api.URL_SDK_LOGIN_BY_PHONE_AND_PASSWORD, userMessage, true, callBackListener);
        }
    }

    /**
     * 自动登录(验证token)
     * @param context
     * @param callBackListener
     */
    public static void loginByAuto(Activity context, HttpCallback callBackListener) {
        // TextUtils.isEmpty treats both null and "" as empty. With no stored remember token there
        // is nothing to verify, so LoginImpl is marked invalid and no request or callback follows.
        if (TextUtils.isEmpty(LoginImpl.getInstance().getUserToken())) {
            LoginImpl.getInstance().setTokenInvalid();
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("channel_ad_id", getChannelId());
            userMessage.put("random_id", SpUtil.getPhoneRandomId());
            userMessage.put("imei", SpUtil.getPhoneIMei());
            userMessage.put("mac", SpUtil.getPhoneMac());
            // This sends getUserToken as remember_token, which is a different getter from the
            // getUserInfoToken value that other calls send as token.
            userMessage.put("remember_token", LoginImpl.getInstance().getUserToken());
            userMessage.put("oaid", MdidHelper.getOaid());
            WanRequest.getInstance().post(context, Api.URL_SDK_LOGIN_BY_AUTO, userMessage, true, callBackListener);
        }
    }

    /**
     * 账号登录接口
     * @param context
     * @param username
     * @param password
     * @param callBackListener
     */
    public static void loginByAccount(Activity context, String username, String password, HttpCallback callBackListener) {
        // Account login only requires a non-empty username rather than the isUserName check
        // register uses. The password still goes through isPassword.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort("请输入用户名！");
        } else if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("channel_ad_id", getChannelId());
            userMessage.put("random_id", SpUtil.getPhoneRandomId());
            userMessage.put("imei", SpUtil.getPhoneIMei());
            userMessage.put("mac", SpUtil.getPhoneMac());
            userMessage.put("username", username);
            userMessage.put("password", DesTool.encrypt(password));
            // The SDK version is included here, as in register, visitor login and the
            // official-account call, but not in the phone-based logins.
            userMessage.put("sdk_version", Constants.SDK_VERSION);
            userMessage.put("oaid", MdidHelper.getOaid());
            WanRequest.getInstance().post(context, Api.URL_SDK_LOGIN_BY_ACCOUNT, userMessage, true, callBackListener);
        }
    }

    /**
     * Requests a code for the password-reset flow. It sends type 2 to a different endpoint from
     * getPhoneCodeToLogin, while the bind-phone code request sends type 1.
     */
    public static void getPhoneCodeToResetPassWord(Activity context, String phone, HttpCallback callBackListener) {
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("channel_ad_id", getChannelId());
            userMessage.put("random_id", SpUtil.getPhoneRandomId());
            userMessage.put("imei", SpUtil.getPhoneIMei());
            userMessage.put("mac", SpUtil.getPhoneMac());
            userMessage.put("phone", phone);
            // The type is an Integer value in the map, not the string "2".
            userMessage.put("type", 2);
            WanRequest.getInstance().post(context, Api.URL_SDK_GET_CHECKCODE_BEFORE_LOGIN, userMessage, true, callBackListener);
        }
    }

    /**
     * 重置密码
     * @param context
     * @param phone
     * @param code
     * @param password
     * @param callBackListener
     */
    public static void resetPassWord(Activity context, String phone, String code, String password, HttpCallback callBackListener) {
        // The phone is checked first and then the code. A failing check shows its own toast and
        // stops the request.
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
        } else if (!DataCheckUtils.isPhoneCode(code)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("channel_ad_id", getChannelId());
            userMessage.put("random_id", SpUtil.getPhoneRandomId());
            userMessage.put("imei", SpUtil.getPhoneIMei());
            userMessage.put("mac", SpUtil.getPhoneMac());
            userMessage.put("phone", phone);
            // The field names differ from the login calls: the code goes as sms_code and the
            // encrypted password as new_password.
            userMessage.put("sms_code", code);
            userMessage.put("new_password", DesTool.encrypt(password));
            WanRequest.getInstance().post(context, Api.URL_SDK_GET_BACK_PASSWORD, userMessage, true, callBackListener);
        }


    }

    /**
     * 角色上传
     * @param context
     * @param roleInfo
     * @param callBackListener
     */
    public static void uploadRoleInfo(Activity context, RoleInfo roleInfo, HttpCallback callBackListener) {
        // The map comes from roleInfo.getJson() rather than a new HashMap, and the token is added
        // to that same map. A null roleInfo throws NullPointerException here before any request.
        Map<String, Object> userMessage = roleInfo.getJson();
        userMessage.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_USER_INFO_UPLOAD, userMessage, true, callBackListener);
    }


    /**
     * 实名认证
     * @param context
     * @param type
     * @param name             姓名
     * @param id               身份证号码
     * @param callBackListener
     */
    public static void realNameConfirm(Activity context, String type, String name, String id, HttpCallback callBackListener) {
        // The name is checked before the ID number. The type argument is passed through unchanged.
        if (!DataCheckUtils.isName(name)) {
            ToastUtil.showShort("请输入正确的姓名！");
        } else if (!DataCheckUtils.isId(id)) {
            ToastUtil.showShort("请输入正确的身份证号码！");
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("token", getUserInfoToken());
            userMessage.put("true_name", name);
            userMessage.put("id_card", id);
            userMessage.put("type", type);
            WanRequest.getInstance().post(context, Api.URL_SDK_REAL_NAME_CONFIRM, userMessage, true, callBackListener);
        }
    }

    /**
     * 支付前实名检测
     * @param context          上下文
     * @param callBackListener
     */
    public static void checkRealNameStatusBeforePay(Activity context, HttpCallback callBackListener) {
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        // Only the token is sent, so the result depends on the server-side state of the logged-in
        // user.
        userMessage.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_PAY_CHECK_CER, userMessage, true, callBackListener);
    }


    /**
     * 支付前金额限制检测
     * @param context          上下文
     * @param callBackListener
     */
    public static void checkPayAmountLimit(Activity context, PayInfo payInfo, HttpCallback callBackListener) {
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        userMessage.put("token", getUserInfoToken());
        // payInfo must be non-null. Its amount is put under money exactly as getAmount returns it,
        // with no local range check.
        userMessage.put("money", payInfo.getAmount());
        WanRequest.getInstance().post(context, Api.URL_SDK_PAY_CHECK_MONEY_LIMIT, userMessage, true, callBackListener);
    }


    //获取支付列表
    public static void getPayList(Activity context, HttpCallback callBackListener) {
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        userMessage.put("token", getUserInfoToken());
        // WanPayWay.getPayList() is wrapped in a JSONArray and stored as a single map value under
        // my_type_list, not as one entry per pay way.
        userMessage.put("my_type_list", new JSONArray(WanPayWay.getPayList()));
        WanRequest.getInstance().post(context, Api.URL_SDK_GET_PAY_LIST, userMessage, true, callBackListener);
    }

    //获取订单
    public static void getOrder(Activity context, PayInfo payInfo, PayWayList.PayWay payWay, HttpCallback callBackListener) {
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        userMessage.put("token", getUserInfoToken());
        // payInfo, its RoleInfo and payWay must all be non-null, or one of these getters throws
        // NullPointerException before post is reached.
        userMessage.put("money", payInfo.getAmount());
        userMessage.put("role_name", payInfo.getRoleInfo().getRoleName());
        // The role's zone id is sent under the name server_id, and payInfo's order id is sent
        // under extra_info.
        userMessage.put("server_id", payInfo.getRoleInfo().getZoneId());
        userMessage.put("extra_info", payInfo.getOrderId());
        // The chosen pay way's type decides which payment channel the order is created for.
        userMessage.put("pay_type", payWay.getPay_type());
        WanRequest.getInstance().post(context, Api.URL_SDK_GET_ORDER, userMessage, true, callBackListener);
    }

    /**
     * 绑定手机-获取验证码
     * @param context
     * @param phone
     * @param callBackListener
     */
    public static void getCodeForBindPhone(Activity context, String phone, HttpCallback callBackListener) {
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
        } else {
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("token", getUserInfoToken());
            userMessage.put("phone", phone);
            // Type 1 marks a bind-phone code, while getPhoneCodeToResetPassWord sends 2.
            userMessage.put("type", 1);
            WanRequest.getInstance().post(context, Api.URL_SDK_GET_CODE, userMessage, true, callBackListener);
        }
    }

    /**
     * 绑定手机
     * @param context
     * @param phone
     * @param code
     * @param callBackListener
     */
    public static void bindPhone(Activity context, String phone, String code, HttpCallback callBackListener) {
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
        } else if (!DataCheckUtils.isPhoneCode(code)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
        } else {
            // The same type 1 is repeated with the code, so the bind request pairs with the code
            // from getCodeForBindPhone.
            Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
            userMessage.put("token", getUserInfoToken());
            userMessage.put("phone", phone);
            userMessage.put("type", 1);
            userMessage.put("sms_code", code);
            WanRequest.getInstance().post(context, Api.URL_SDK_PHONE_BIND, userMessage, true, callBackListener);
        }
    }

    /**
     * 是否成年
     * @param context
     * @param callBackListener
     */
    public static void isAdult(Activity context, HttpCallback callBackListener) {
        // Only the token is sent. The adult status comes back through the callback.
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        userMessage.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_IS_ADULT, userMessage, true, callBackListener);
    }

    /**
     * 游客登录
     * @param context
     * @param callBackListener
     */
    public static void visitorLogin(Activity context, HttpCallback callBackListener) {
        // Sends the same device fields as account login but no credentials or token.
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        userMessage.put("channel_ad_id", getChannelId());
        userMessage.put("random_id", SpUtil.getPhoneRandomId());
        userMessage.put("imei", SpUtil.getPhoneIMei());
        userMessage.put("mac", SpUtil.getPhoneMac());
        userMessage.put("sdk_version", Constants.SDK_VERSION);
        userMessage.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_VISITOR_INFO, userMessage, true, callBackListener);
    }

    //绑定官服账号
    public static void getOfficialAccount(Activity context, String username, String password, HttpCallback callBackListener) {
        // Unlike the login calls, this sends the current token together with a username and
        // encrypted password. No DataCheckUtils check runs here, so the input is posted as given.
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        userMessage.put("channel_ad_id", getChannelId());
        userMessage.put("token", getUserInfoToken());
        userMessage.put("random_id", SpUtil.getPhoneRandomId());
        userMessage.put("imei", SpUtil.getPhoneIMei());
        userMessage.put("mac", SpUtil.getPhoneMac());
        userMessage.put("sdk_version", Constants.SDK_VERSION);
        userMessage.put("username", username);
        userMessage.put("password", DesTool.encrypt(password));
        userMessage.put("oaid", MdidHelper.getOaid());
        WanRequest.getInstance().post(context, Api.URL_SDK_OFFICIALACCOUNT, userMessage, true, callBackListener);
    }

    //更新用户状态
    public static void updateUserStatus(Activity context, HttpCallback callBackListener) {
        Map<String, Object> userMessage = new HashMap<>(MAP_INITIAL_CAPACITY);
        // Only the token is sent. Whatever status the server returns reaches the caller through
        // the callback.
        userMessage.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_UPDATE_STATUS, userMessage, true, callBackListener);
    }

}
