/*
 * Converts between JSON text and Java values, using Gson for whole objects and org.json for single
 * keys, string lists and maps. Each single-key getter parses the whole string again on every call
 * and catches JSONException, returning a default instead: an empty string, -1 or false. The list
 * reader returns null for an empty array or bad input, while stringListToJsonString returns an
 * empty string for a null list.
 */
package com.rallabex.sdk.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     *  json 转class
     * @param gsonString
     * @return
     */
    public static <T> T jsonToClass(String gsonString, Class<T> tClass) {
        // A new Gson is built on each call; fromJson returns null for null or empty input, and its
        // syntax exception for malformed text is not caught here.
        Gson gson = new Gson();
        return gson.fromJson(gsonString, tClass);
    }

    /**
     * json转string
     * @param jsonInfo  json字符串
     * @param key 要查询的键
     * @return 返回json的value值
     */
    public static String getStringValue(String jsonInfo, String key) {
        if(TextUtils.isEmpty(jsonInfo)){
            return "";
        }
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            // getString throws when the key is missing, leaving value as the empty string. Values
            // that are not strings are turned into text, so 5 gives "5".
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * json转int
     * @param jsonInfo  json字符串
     * @param key       要查询的键
     * @return          返回json的value值
     */
    public static int getIntValue(String jsonInfo, String key) {
        // -1 is also what a missing key or a non-numeric value yields. A numeric string such as
        // "7" is still read as 7.
        int value = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * json转boolean
     * @param jsonInfo  json字符串
     * @param key       要查询的键
     * @return          返回json的value值
     */
    public static boolean getBooleanValue(String jsonInfo, String key) {
        // getBoolean also accepts the strings "true" and "false"; any other value leaves false.
        boolean value = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            value = jsonObject.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static List<String> jsonArrayToStringList(String jsonInfo){
        List<String> stringList = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonInfo);
            // An empty array yields null rather than an empty list, the same result as a parse
            // failure.
            if (jsonArray.length() != 0) {
                stringList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString turns elements that are not strings into text, so [1, true]
                    // becomes "1" and "true".
                    stringList.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            stringList = null;
        }
        return stringList;
    }

    public static String stringListToJsonString(List<String> stringList){
        String value = "";
        if(stringList != null){
            // An empty list gives "[]", while a null list gives "".
            JSONArray jsonArray = new JSONArray(stringList);
            value = jsonArray.toString();
        }
        return value;
    }

    public static String mapToJsonString(Map map){
        // Each map entry becomes a member of the object, so a map {a=1} becomes {"a":1}.
        JSONObject jsonObject = new JSONObject(map);
        String value = jsonObject.toString();
        return value;
    }

}
