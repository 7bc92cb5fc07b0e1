/*
 * Tests WanRequest's callback order against a local server reset and started before each test:
 * start, then end, then either success or an error message. post() sends one fixed parameter to
 * the fast-register endpoint and waits until three events are recorded.
 */
package com.rallabex.sdk.base.http;

import android.app.Activity;

import com.rallabex.sdk.base.callback.HttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WanRequestTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Resetting before start keeps settings from earlier tests out of this one.
        GameServer.reset();
        GameServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void post(boolean sign) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel_ad_id", "1001");
        WanRequest.getInstance().post(activity, Api.URL_SDK_FASTER_REGISTER, params, sign, new HttpCallback() {
            @Override
            public void onHttpStart() {
                events.add("start");
            }

            @Override
            public void onHttpEnd() {
                events.add("end");
            }

            @Override
            public void onHttpSuccess(String data) {
                events.add("success");
            }

            @Override
            public void onHttpError(String msg) {
                events.add("error: " + msg);
            }
        });
        Wait.until(() -> events.size() == 3);
    }

    @Test
    public void unsignedRequestGetsServerErrorMessage() {
        post(false);
        // Unsigned, the request gets the server's signature error, delivered after end.
        assertEquals(Arrays.asList("start", "end", "error: 签名错误"), events);
    }

    @Test
    public void unreachableServerEndsInError() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding a free port and closing it leaves a port with nothing listening, so pointing the
        // HTTP proxy there makes the connection fail; the old value is restored even if post
        // throws.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        socket.close();
        try {
            post(true);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(Arrays.asList("start", "end"), events.subList(0, 2));
        // The error text comes from the platform exception, so only its prefix is checked.
        assertTrue(events.get(2), events.get(2).startsWith("error: "));
    }
}
