package com.ys3456.sdk.bean;

import org.json.JSONObject;

/**
 * 请求体：YsSdk填充后，用toString()的结果签名并发送
 */
public class MyJSONObject extends JSONObject {
}
