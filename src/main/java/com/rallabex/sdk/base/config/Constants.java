/*
 * Static settings read once from MetaManager when this class is first loaded. The fields are
 * public and not final, so any code can overwrite them, and later reads see the new value.
 */
package com.rallabex.sdk.base.config;

public class Constants {
    public static String SDK_TAG = MetaManager.instance().getSdkTag();
    public static String SDK_VERSION = MetaManager.instance().getSdkVersion();
    public static String API_BASE = MetaManager.instance().getSdkBaseUrl();
    public static String SDK_CHANNEL_ID = MetaManager.instance().getChannelId();
    public static String SDK_CHANNEL_KEY = MetaManager.instance().getChannelKey();
}
