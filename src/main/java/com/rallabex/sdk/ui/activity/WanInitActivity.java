/*
 * Asks for the phone-state and storage permissions, then starts SDK initialization and closes
 * itself. Initialization runs whether the permissions are granted or denied.
 */
package com.rallabex.sdk.ui.activity;

import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.permission.PermissionHelper;

/**
 * 申请初始化所需权限，无论结果如何都继续初始化
 */
public class WanInitActivity extends WanBaseActivity {
    /**
     * Permission names are given as plain strings; both must already be granted to skip the
     * request.
     */
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Override
    public String setLayoutName() {
        return "wan_activity_commom";
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        if (PermissionHelper.hasPermission(this, PHONE) && PermissionHelper.hasPermission(this, STORAGE)) {
            initStart();
        } else {
            // The answer arrives in onRequestPermissionsResult.
            PermissionHelper.requestPermission(this, PermissionHelper.REQUEST_READ_PHONE_STATE, PHONE, STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Neither requestCode nor grantResults is checked, so any answer, even a denial, continues
        // the initialization.
        initStart();
    }

    private void initStart() {
        InitImpl.getInstance().initStart();
        // Closes right after the hand-off, so the activity only lives through the permission step.
        finish();
    }
}
