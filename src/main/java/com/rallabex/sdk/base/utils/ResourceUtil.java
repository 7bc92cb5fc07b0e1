/*
 * Looks up resource ids by name and type in the app's own package, so SDK code can use layouts,
 * views, drawables and other resources without compiled R references.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;

/**
 * 描述：按名称取资源id
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    private static int getId(String name, String type) {
        Context context = AppUtils.getContext();
        // getIdentifier returns 0 when no such resource exists. That 0 is passed back unchecked,
        // so a misspelt name fails later, where the id is used.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getResId(String name) {
        return getId(name, "id");
    }

    public static int getResMipmap(String name) {
        return getId(name, "mipmap");
    }

    public static int getResDraw(String name) {
        return getId(name, "drawable");
    }

    public static int getResStr(String name) {
        return getId(name, "string");
    }

    public static int getResStyle(String name) {
        return getId(name, "style");
    }

    public static int getResCol(String name) {
        return getId(name, "color");
    }
}
