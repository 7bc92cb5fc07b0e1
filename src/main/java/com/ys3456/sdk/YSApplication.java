/*
 * Application subclass that adds nothing of its own and only runs XdApplication's startup.
 */
package com.ys3456.sdk;

import com.rallabex.xdsy.XdApplication;

public class YSApplication extends XdApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
