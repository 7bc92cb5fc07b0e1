/*
 * Sends form-encoded POST requests and delivers the results on the main thread. post copies the
 * params into a sorted map, optionally adds an MD5 sign over them, and posts onHttpStart. It then
 * runs request on a new thread, parses the reply as JSON, and posts onHttpEnd followed by
 * onHttpSuccess or onHttpError. A reply counts as success only when its code is 200.
 */
package com.rallabex.sdk.base.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class WanRequest {

    /**
     * Lazy singleton; getInstance is synchronized, so two threads cannot create two instances.
     */
    private static WanRequest instance;
    /**
     * Bound to the main looper whatever thread calls post, so every callback runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WanRequest() {
    }

    public static synchronized WanRequest getInstance() {
        if (instance == null) {
            instance = new WanRequest();
        }
        return instance;
    }

    public void post(Activity activity, final String url, Map<String, Object> params, boolean sign, final HttpCallback callback) {
        // TreeMap keeps keys sorted, so both the sign input and the form body list parameters in
        // key order; a null key throws here.
        final Map<String, Object> body = new TreeMap<>(params);
        if (sign) {
            // The sign is computed before it is added, so it is not part of its own input; in the
            // body it sits among the other keys by its name.
            body.put("sign", sign(body));
        }
        // Posted before the worker thread starts, so onHttpStart is queued ahead of the result
        // post and runs first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onHttpStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = null;
                String error = null;
                try {
                    JSONObject json = new JSONObject(request(url, body));
                    // optInt gives 0 for a missing or non-numeric code, so such replies go to the
                    // error branch with msg, which is an empty string when msg is missing too.
                    if (json.optInt("code") == 200) {
                        Object value = json.opt("data");
                        // Missing data or JSON null becomes an empty string, so onHttpSuccess
                        // never receives null; objects and arrays arrive as their JSON text.
                        data = value == null || value == JSONObject.NULL ? "" : value.toString();
                    } else {
                        error = json.optString("msg");
                    }
                } catch (Exception e) {
                    // Network, parse and HTTP failures all end here; an exception without a
                    // message is reported by its toString.
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                LogUtil.i("post " + url + (error == null ? " ok" : " error: " + error));
                // Copied into final locals so the anonymous Runnable below can capture them.
                final String result = data;
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHttpEnd();
                        if (msg == null) {
                            callback.onHttpSuccess(result);
                        } else {
                            callback.onHttpError(msg);
                        }
                    }
                });
            }
        }).start();
    }

    private static String sign(Map<String, Object> sorted) {
        StringBuilder sb = new StringBuilder();
        // Joins key=value pairs with & in key order without URL encoding, then appends the channel
        // key; {a=1, b=x} hashes "a=1&b=x" followed by the key.
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(String.valueOf(e.getValue()));
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + Constants.SDK_CHANNEL_KEY).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                // Each byte becomes two lowercase hex digits, giving 32 characters for the 16-byte
                // MD5.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this wrapper is not expected
            // to run.
            throw new RuntimeException(e);
        }
    }

    private static String request(String url, Map<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Unlike the sign input, each key and value is URL-encoded here, and String.valueOf
            // turns a null value into the text "null".
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // 10 s to connect and 15 s per read; a stalled connection ends with an exception that
            // post reports through onHttpError.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Statuses of 400 and up are read from the error stream, so a JSON error body still
            // reaches the code check; a null stream yields an empty string, which fails JSON
            // parsing.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; in != null && (n = in.read(b)) != -1; ) {
                buf.write(b, 0, n);
            }
            if (in != null) {
                in.close();
            }
            return buf.toString("UTF-8");
        } finally {
            // disconnect runs in finally, so the connection is released even when the write or the
            // read throws.
            conn.disconnect();
        }
    }
}
