// Stand-in for the MSA OAID (miitmdid) SDK's loader: nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
