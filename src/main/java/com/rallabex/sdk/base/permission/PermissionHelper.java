/*
 * Checks and requests Android runtime permissions for an Activity. requestPermission runs each
 * given permission through hasPermission and keeps the ones not yet granted. It then asks the
 * system for just those in one ActivityCompat.requestPermissions call under the caller's request
 * code, so the answer arrives in that Activity's onRequestPermissionsResult. The three constants
 * are request codes callers can pass in.
 */
package com.rallabex.sdk.base.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限动态申请帮助类，用于sdk所需的运行时权限。
 */

public class PermissionHelper {

    /**
     * 读写文件权限
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0x01;

    /**
     * 读取手机状态权限
     */
    public static final int REQUEST_READ_PHONE_STATE = 0x02;

    /**
     * 安装apk权限
     */
    public static final int REQUEST_INSTALL_APK = 0x03;

    /**
     * 检查权限
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean hasPermission(Activity context, String permission) {
        // 判断permission是否为空
        if (!TextUtils.isEmpty(permission)) {
            // 获取应用的目标SDK版本
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            // 获取当前设备的SDK版本
            int phoneSdkVersion = Build.VERSION.SDK_INT;

            // 目标SDK版本和设备SDK版本都在23，也就是Android 6.0之上
            if (targetSdkVersion >= Build.VERSION_CODES.M && phoneSdkVersion >= Build.VERSION_CODES.M) {
                // 调用ContextCompat.checkSelfPermission检查当前是否已获取该权限
                int result = ContextCompat.checkSelfPermission(context, permission);
                // 如果返回0，PERMISSION_GRANTED，则为已获取申请的权限
                // 如果返回-1，PERMISSION_DENIED,则为未获取申请的权限
                return (result == PackageManager.PERMISSION_GRANTED);
            } else {
                // 版本在23以下，即安卓6.0以下，则默认返回已获取此权限
                return true;
            }
        }
        // An empty or null permission name counts as granted, so requestPermission never forwards
        // it to the system.
        return true;
    }

    /**
     * 请求权限
     *
     * @param context
     * @param requestCode
     * @param permission
     */
    public static void requestPermission(Activity context, int requestCode, String... permission) {
        // With no permissions given, nothing is requested and no result callback will follow.
        if (permission.length == 0) {
            return;
        }
        // 存放未取得的权限
        List<String> permissions = new ArrayList<>();
        // 遍历传入的permission，依此检查是否已获取该权限
        for (String mPermission : permission) {
            // 未获取，加到permissions里面
            if (!hasPermission(context, mPermission)) {
                // On devices or targets below API 23, hasPermission returns true, so this list
                // stays empty there and the method returns without any request.
                permissions.add(mPermission);
            }
        }

        // 以上所有权限均已获取则直接返回
        if (permissions.size() <= 0) {
            return;
        }

        // 如果未获取部分权限，则申请权限
        String[] perm = permissions.toArray(new String[permissions.size()]);
        // perm holds only the missing permissions, in their input order. For example, passing
        // storage and phone-state while storage is already granted requests phone-state alone.
        ActivityCompat.requestPermissions(context, perm, requestCode);
    }
}
