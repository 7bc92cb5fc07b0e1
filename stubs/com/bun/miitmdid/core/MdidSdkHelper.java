// Stand-in for the MSA OAID (miitmdid) SDK: answers at once with an OAID made on this machine (one per process).
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        Log.i("MdidSdkHelper", "OAID " + OAID);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return OAID;
            }

            @Override
            public void shutDown() {
            }
        });
        return 0;
    }
}
