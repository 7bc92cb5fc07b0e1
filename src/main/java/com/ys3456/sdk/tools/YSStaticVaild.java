/*
 * Endpoint URL constants, each built by appending an API path to one shared base address and
 * ending in an empty sign query parameter.
 */
package com.ys3456.sdk.tools;

public class YSStaticVaild {

    //正式地址
    public static final String TEST_URL = "https://publish.gamesdk.example";
    /**
     * All five endpoints derive from the base address, so editing it moves every one.
     */
    public static final String INIT = TEST_URL + "/api/init?sign=";
    public static final String LOGIN = TEST_URL + "/api/login?sign=";
    public static final String PAY = TEST_URL + "/api/pay?sign=";

    public static final String PASS = TEST_URL + "/api/player/upgrade?sign=";
    public static final String POAST = TEST_URL + "/api/switch/pay?sign=";

    //SDK版本号
    public static final String SDK_VERSION = "1.2";
}
