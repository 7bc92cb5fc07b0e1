/*
 * Holds the application as a static Context for code that has no Activity at hand. It is set in
 * attachBaseContext, which runs before onCreate, and set again in onCreate.
 */
package com.rallabex.sdk.base;

import android.app.Application;
import android.content.Context;

public class SdkApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
