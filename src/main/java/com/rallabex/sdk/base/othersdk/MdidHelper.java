/*
 * Obtains the device OAID through the MIIT mdid SDK and keeps it in the "sdk_info"
 * SharedPreferences file. Later launches therefore reuse the stored value instead of querying
 * again. init first loads any stored value into a static field, then starts the SDK, whose
 * asynchronous callback fills and stores the id only when nothing was stored before.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MdidHelper {

    public static final String STR_OAID = "oaid";
    private static final String SP_NAME = "sdk_info";
    private static SharedPreferences sharedPreferences;
    private static final String TAG = MdidHelper.class.getSimpleName();
    /**
     * Stays null until init runs, becomes "" when nothing has been stored, and is set later by the
     * SDK callback.
     */
    private static String OAID;

    /**
     * Returns whatever is known at call time, so it can be null or "" if called before init or
     * before the callback fires.
     */
    public static String getOaid() {
        setLog("getOaid--->: " + OAID);
        return OAID;
    }

    public static void init(Application application) {
        try {
            sharedPreferences = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // An id stored on an earlier launch takes effect right away, before the SDK answers.
            OAID = sharedPreferences.getString(STR_OAID, "");
            setLog("mdid 初始化");
            JLibrary.InitEntry(application);

            MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A stored id wins: the supplier is shut down without being read, so the value
                    // is never refreshed once it is non-empty.
                    if (!TextUtils.isEmpty(OAID)) {
                        setLog("odid已存在：" + OAID);
                        if (idSupplier != null) {
                            idSupplier.shutDown();
                        }
                    } else {
                        setLog("获取odid");
                        if (idSupplier == null) {
                            setLog("获取odid失败，idSupplier为空");
                        } else {
                            // The value is stored exactly as returned, so a null or empty OAID is
                            // also written and the next launch asks the SDK again.
                            OAID = idSupplier.getOAID();
                            setOaidSp(OAID);
                            setLog(isSupport + " ,OAID--->: " + OAID);
                            idSupplier.shutDown();
                        }
                    }

                }
            });
        } catch (Throwable e) {
            // Any Throwable, including one from loading the native library, is only logged; OAID
            // then keeps its stored value.
            setLog("mdid error: " + e.getMessage());
        }
    }

    private static void setOaidSp(String oaid) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(STR_OAID, oaid);
            // commit writes synchronously on the calling thread, unlike apply.
            editor.commit();
        }
    }


    private static void setLog(String log) {
        Log.i(TAG, log);
    }

}
