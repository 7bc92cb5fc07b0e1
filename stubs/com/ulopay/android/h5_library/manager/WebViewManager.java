// Stand-in for the Ulopay (zwxpay) H5 pay SDK's WeChat pay page: logs the url, opens nothing.
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.util.Log;

public class WebViewManager {
    public WebViewManager(Activity activity, boolean isShow) {
    }

    public void showWeiXinView(String url) {
        Log.i("WebViewManager", "showWeiXinView " + url);
    }
}
