// Stand-in for the Ulopay (zwxpay) H5 pay SDK's order check: answers "NOTPAY" unless a test set it paid.
package com.ulopay.android.h5_library.manager;

import android.content.Context;
import android.util.Log;

public class CheckOderManager {
    private static volatile boolean paid;

    public interface QueryPayListener {
        void getPayState(String state);
    }

    /** Only tests call this: true makes every later check answer "SUCCESS". */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void checkState(Context context, String url, String id, QueryPayListener listener) {
        String state = paid ? "SUCCESS" : "NOTPAY";
        Log.i("CheckOderManager", "checkState " + id + ": " + state);
        listener.getPayState(state);
    }
}
