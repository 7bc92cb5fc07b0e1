// Stand-in for the SwiftPass (wftpay/xcxpay) pay SDK: answers the activity's onActivityResult as not paid.
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.swiftfintech.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {
    public static volatile RequestMsg lastRequest;
    private static volatile boolean paid;

    /** Only tests call this: true makes every later pay answer "success". */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        lastRequest = msg;
        Log.i("PayPlugin", "unifiedH5Pay " + msg);
        final Intent data = new Intent().putExtra("resultCode", paid ? "success" : "cancel");
        final int resultCode = paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The SDK's own pay screen would hand its result back through onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, 1, resultCode, data);
                } catch (Exception e) {
                    Log.e("PayPlugin", "result not delivered", e);
                }
            }
        });
    }
}
