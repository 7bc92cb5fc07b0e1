/*
 * Runs SDK startup. init stores the Activity, params and callback, checks the channel id and key,
 * and then either opens WanInitActivity when a permission is missing or calls initStart. initStart
 * reads those stored fields, starts the history-account fetch and sends the init request. The
 * parsed InitParam is kept for other classes such as the anti-addiction check, and its update
 * fields decide whether an UpdateDialog comes before success. initSuccess and initError both
 * report through the stored callback and then clear the stored Activity.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.InitParam;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.othersdk.UCHelper;
import com.rallabex.sdk.base.permission.PermissionHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.Map;

public class InitImpl {
    //单例模式
    private static InitImpl instance = null;
    private Map<String, Object> params;
    private Activity context;
    private InitCallback initCallback;
    /**
     * Static and set only in initSuccess and initError, so isInit is true only after a successful
     * run.
     */
    private static boolean hasInit = false;

    /**
     * 判断SDK是否实例化
     *
     * @return true是；false否
     */
    public boolean isInit() {
        return instance != null && hasInit;
    }

    public InitParam getInitParam() {
        return initParam;
    }

    private InitParam initParam;


    private InitImpl() {

    }

    public static InitImpl getInstance() {
        if (instance == null) {
            synchronized (InitImpl.class) {
                if (instance == null) {
                    instance = new InitImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法
     */
    public void init(Activity context, Map<String, Object> params, InitCallback initCallback) {
        this.initCallback = initCallback;
        this.params = params;
        this.context = context;
        String channelId = Constants.SDK_CHANNEL_ID;
        String channelKey = Constants.SDK_CHANNEL_KEY;
        LogUtil.i("channelId :" + channelId);
        // The key value is masked in the log; only whether it is empty shows.
        LogUtil.i("channelKey :" + (TextUtils.isEmpty(channelKey) ? "" : "******"));

        // Either value missing ends startup here, before any permission check or request.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelKey)) {
            initError("meta-data parameter configuration error");
            return;
        }


        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        if (!PermissionHelper.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            notGrantedPermissions.add("android.permission.READ_PHONE_STATE");
        }

        if (!PermissionHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            notGrantedPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        // One missing permission is enough to hand off to WanInitActivity instead of starting now.
        if (notGrantedPermissions.size() > 0) {
            LogUtil.i("no permission, activity");
            context.startActivity(new Intent(context, WanInitActivity.class));
        } else {
            LogUtil.i("has permission..");
            initStart();
        }
    }

    public void initStart() {
        LogUtil.i("start init");
        // uc
        UCHelper.onLaunchApp();

        // Runs alongside the init request; the request does not wait for it.
        HistoryAccountImpl.getInstance().getHistoryAccount(context);

        WanRequestHelper.init(context, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("是否开启防沉迷：" + (JsonUtils.getStringValue(data, "is_anti").equals("abc")));
                LogUtil.i("是否开启游客模式：" + (JsonUtils.getStringValue(data, "is_visitor_mode").equals("abc")));
                LogUtil.i("是否强制阅读用户协议：" + (JsonUtils.getStringValue(data, "force_read").equals("1")));
                // Stored before the null check, so a parse failure leaves initParam null and
                // isOpenAntiAddiction returns false.
                initParam = JsonUtils.jsonToClass(data,InitParam.class);
                if (initParam == null) {
                    initError("init data error");
                    return;
                }
                //是否开启版本更新
                int isUpdate=initParam.getUpdate();
                //更新版本号
                int updateVersion =initParam.getUpdate_version();

                //是否强制更新
                boolean isForceUpdate = (isUpdate == 2);
                //是否更新
                boolean isOpenUpdate = (isUpdate == 1 || isForceUpdate);

                // update 2 forces the update, 1 makes it optional, and other values skip it. For
                // example, update 1 with update_version 12 and a local version code of 10 builds
                // the dialog, while update_version 10 goes straight to initSuccess.
                if (isOpenUpdate && updateVersion > AppUtils.getVersionCode()) {
                    LogUtil.i("has update version, show update.");
                    //更新下载链接
                    String url = initParam.update_url;
                    //更新日志
                    String msg = initParam.getUpdate_notice();
                    // On this path, success is reported only when the dialog's cancel listener
                    // fires.
                    UpdateDialog updateDialog = new UpdateDialog(InitImpl.this.context, url, msg, isForceUpdate);
                    updateDialog.setOnCancelClickListener(new UpdateDialog.OnCancelClickListener() {
                        @Override
                        public void cancelClick() {
                            initSuccess();
                        }
                    });
                } else {
                    initSuccess();
                }

            }

            @Override
            public void onHttpError(String msg) {
                initError(msg);
            }
        });
    }


    public void initError(String msg) {
        LogUtil.i("init error: " + msg);
        // Clears the flag, so a failed retry after an earlier success makes isInit false again.
        hasInit = false;
        initCallback.onError(msg);
        // Cleared after the callback, so initStart needs init to set the Activity again.
        context = null;
    }


    private void initSuccess() {
        LogUtil.i("init success");
        //是否开游客模式
        VisitorImpl.getInstance().setOpenVisitorMode(context);

        LoginImpl.getInstance().setSwitchAccount(false);
        // Set before the callback so isInit is already true when onSuccess runs.
        hasInit = true;

        initCallback.onSuccess();
        context = null;
    }
}
