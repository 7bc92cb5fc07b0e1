/*
 * Loads three JSON config texts once, when the single instance is built, and serves individual
 * keys from them on demand, caching each value in a field. Two texts come from
 * MetaConfig.getConfigContent and one from MetaConfig.getMetaConfig. When the package_config text
 * in metaContent is not empty, it takes priority for channel id, channel key and the jrtt values,
 * and the WanConfig text in localContent is the fallback. SDK tag, base URL and version come only
 * from the SDKConfig text. Every getter is reached through instance(), and only instance() calls
 * the private constructor, so the texts are read at most once per process.
 */
package com.rallabex.sdk.base.config;

import android.text.TextUtils;

import com.rallabex.sdk.base.utils.JsonUtils;

public class MetaManager {

    private static final String STR_SDK_VERSION    = "sdkVersion";

    private static final String STR_SDK_TAG        = "sdkTag";

    private static final String STR_SDK_BASE_URL   = "sdkUrl";

    private static final String SDK_PARAMS_FILE    = "WanConfig";

    private static final String LOCAL_FILE_NAME    = "SDKConfig";

    private static final String META_FILE_NAME     = "package_config";

    /**
     * Keys looked up in localContent, the WanConfig text.
     */
    private static final String STR_LOCAL_CHANNEL_ID        = "channelId";

    private static final String STR_LOCAL_CHANNEL_KEY       = "channelKey";

    private static final String STR_LOCAL_JRTT_APP_ID       = "jrttAppId";

    private static final String STR_LOCAL_JRTT_APP_NAME     = "jrttAppName";

    /**
     * Keys looked up in metaContent, the package_config text.
     */
    private static final String STR_SDK_TYPE       = "sdk";

    private static final String STR_CHANNEL_ID     = "channelAdId";

    private static final String STR_CHANNEL_KEY    = "appKey";

    private static final String STR_UC_APP_ID      = "uc_app_id";

    private static final String STR_UC_APP_NAME    = "uc_app_name";

    private static final String STR_GDT_ACTION_ID  = "gdt_action_set_id";

    private static final String STR_GDT_APP_SECRET = "gdt_app_screct";

    private static final String STR_JRTT_APP_ID    = "jrtt_app_id";

    private static final String STR_JRTT_APP_NAME  = "jrtt_app_name";

    private static final String STR_KS_APP_ID      = "ks_app_id";

    private static final String STR_KS_APP_NAME    = "ks_app_name";

    private static MetaManager metaManager;

    /**
     * Text of the SDKConfig file and the only source for sdkTag, sdkBaseUrl and sdkVersion.
     */
    private String             sdkInfoContent;

    /**
     * Text of the WanConfig file, which supplies the fallback channel and jrtt values.
     */
    private String             localContent;

    /**
     * Text from package_config; when it is not empty it overrides localContent for the values that
     * also have a local key.
     */
    private String             metaContent;

    private String             channelId;

    private String             channelKey;

    private String             sdkTag;

    private String             sdkBaseUrl;

    private String             sdkVersion;

    private String             sdkType;

    private String             ucAppId;

    private String             ucAppName;

    private String             gdtActionId;

    private String             gdtAppSecret;

    private String             jrttAppId;

    private String             jrttAppName;

    private String             ksAppId;

    private String             ksAppName;

    /**
     * All three reads happen here, and no getter reads them again, so a later change to a source
     * is not seen by this instance.
     */
    private MetaManager(){
        sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
        localContent = MetaConfig.getConfigContent(SDK_PARAMS_FILE);
        metaContent = MetaConfig.getMetaConfig(META_FILE_NAME);
    }

    /**
     * Creates the instance on the first call; the method lock and the class-level block both guard
     * creation, so concurrent first calls get one object.
     */
    public static synchronized MetaManager instance(){
        if(metaManager == null){
            synchronized(MetaManager.class){
                if(metaManager == null){
                    metaManager = new MetaManager();
                }
            }
        }
        return metaManager;
    }

    /**
     * The local value is read only while the field is null, but the meta value is read again on
     * every call. Example: local channelId "10" and meta channelAdId "20" return "20"; if
     * channelAdId is missing or empty, the cached "10" is returned.
     */
    public String getChannelId(){
        if(channelId == null){
            channelId = JsonUtils.getStringValue(localContent, STR_LOCAL_CHANNEL_ID);
        }
        if(!TextUtils.isEmpty(metaContent)){
            String metaChannelId = JsonUtils.getStringValue(metaContent, STR_CHANNEL_ID);
            if(TextUtils.isEmpty(metaChannelId)){
                metaChannelId = channelId;
            }
            channelId = metaChannelId;
        }
        return channelId;
    }

    /**
     * Same precedence as getChannelId: appKey from metaContent when it is non-empty, otherwise
     * channelKey from localContent.
     */
    public String getChannelKey(){
        if(channelKey == null){
            channelKey = JsonUtils.getStringValue(localContent, STR_LOCAL_CHANNEL_KEY);
        }
        if(!TextUtils.isEmpty(metaContent)){
            String metaChannelKey = JsonUtils.getStringValue(metaContent, STR_CHANNEL_KEY);
            if(TextUtils.isEmpty(metaChannelKey)){
                metaChannelKey = channelKey;
            }
            channelKey = metaChannelKey;
        }
        return channelKey;
    }

    /**
     * Only metaContent holds this value; the guard tests for emptiness rather than null, so an
     * empty result is looked up again on the next call.
     */
    public String getSdkType(){
        if(TextUtils.isEmpty(sdkType)){
            if(!TextUtils.isEmpty(metaContent)){
                sdkType = JsonUtils.getStringValue(metaContent, STR_SDK_TYPE);
            }
        }
        return sdkType;
    }

    /**
     * Reads from metaContent with no local fallback, and an empty value is looked up again on each
     * call; the gdt and ks getters below follow the same pattern.
     */
    public String getUcAppId(){
        if(TextUtils.isEmpty(ucAppId)){
            ucAppId = JsonUtils.getStringValue(metaContent, STR_UC_APP_ID);
        }
        return ucAppId;
    }

    public String getUcAppName(){
        if(TextUtils.isEmpty(ucAppName)){
            ucAppName = JsonUtils.getStringValue(metaContent, STR_UC_APP_NAME);
        }
        return ucAppName;
    }

    public String getGdtActionId(){
        if(TextUtils.isEmpty(gdtActionId)){
            gdtActionId = JsonUtils.getStringValue(metaContent, STR_GDT_ACTION_ID);
        }
        return gdtActionId;
    }

    public String getGdtAppSecret(){
        if(TextUtils.isEmpty(gdtAppSecret)){
            gdtAppSecret = JsonUtils.getStringValue(metaContent, STR_GDT_APP_SECRET);
        }
        return gdtAppSecret;
    }

    /**
     * The meta override applies only when getSdkType() is exactly "jrtt"; for any other type, or
     * for empty metaContent, the localContent value stands. Example: with sdk "jrtt" and
     * jrtt_app_id "A" the result is "A", but with sdk "ks" it is the local jrttAppId.
     */
    public String getJrttAppId(){
        if(TextUtils.isEmpty(jrttAppId)){
            jrttAppId = JsonUtils.getStringValue(localContent, STR_LOCAL_JRTT_APP_ID);
        }
        if(!TextUtils.isEmpty(metaContent) &&
                !TextUtils.isEmpty(getSdkType()) &&
                getSdkType().equals("jrtt")){
            String metaJrttAppId = JsonUtils.getStringValue(metaContent, STR_JRTT_APP_ID);
            if(TextUtils.isEmpty(metaJrttAppId)){
                metaJrttAppId = jrttAppId;
            }
            jrttAppId = metaJrttAppId;
        }
        return jrttAppId;
    }

    /**
     * 渠道分包 的 appName 
     */
    public String getJrttAppName(){
        // Same rule as getJrttAppId, using jrtt_app_name from the meta text and jrttAppName from
        // the local text.
        if(TextUtils.isEmpty(jrttAppName)){
            jrttAppName = JsonUtils.getStringValue(localContent, STR_LOCAL_JRTT_APP_NAME);
        }
        if(!TextUtils.isEmpty(metaContent) &&
                !TextUtils.isEmpty(getSdkType()) &&
                getSdkType().equals("jrtt")){
            String metaJrttAppName = JsonUtils.getStringValue(metaContent, STR_JRTT_APP_NAME);
            if(TextUtils.isEmpty(metaJrttAppName)){
                metaJrttAppName = jrttAppName;
            }
            jrttAppName = metaJrttAppName;
        }
        return jrttAppName;
    }

    public String getKsAppId(){
        if(TextUtils.isEmpty(ksAppId)){
            ksAppId = JsonUtils.getStringValue(metaContent, STR_KS_APP_ID);
        }
        return ksAppId;
    }

    public String getKsAppName(){
        if(TextUtils.isEmpty(ksAppName)){
            ksAppName = JsonUtils.getStringValue(metaContent, STR_KS_APP_NAME);
        }
        return ksAppName;
    }

    /**
     * Returns "" without caching when the SDKConfig text is empty; otherwise the lookup repeats
     * only while the field is still null. getSdkBaseUrl and getSdkVersion follow the same pattern.
     */
    public String getSdkTag(){
        if(TextUtils.isEmpty(sdkInfoContent)){
            return "";
        }
        if(sdkTag == null){
            sdkTag = JsonUtils.getStringValue(sdkInfoContent, STR_SDK_TAG);
        }
        return sdkTag;
    }

    public String getSdkBaseUrl(){
        if(TextUtils.isEmpty(sdkInfoContent)){
            return "";
        }
        if(sdkBaseUrl == null){
            sdkBaseUrl = JsonUtils.getStringValue(sdkInfoContent, STR_SDK_BASE_URL);
        }
        return sdkBaseUrl;
    }

    public String getSdkVersion(){
        if(TextUtils.isEmpty(sdkInfoContent)){
            return "";
        }
        if(sdkVersion == null){
            sdkVersion = JsonUtils.getStringValue(sdkInfoContent, STR_SDK_VERSION);
        }
        return sdkVersion;
    }

}
