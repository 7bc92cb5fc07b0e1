/*
 * Tests SDK initialisation against a local server: an account registered beforehand should appear
 * in the history fetched during init, and an empty channel key should fail init at once.
 * Phone-state and storage permissions are granted before each test, and the callback writes its
 * outcome into a one-slot array the tests read.
 */
package com.rallabex.sdk.base.impl;

import android.Manifest;
import android.app.Activity;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.xdsy.XdGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    private Activity activity;
    /**
     * A one-element array lets the anonymous callback set a value the test methods then read.
     */
    private final String[] result = new String[1];
    private final InitCallback callback = new InitCallback() {
        @Override
        public void onSuccess() {
            result[0] = "ok";
        }

        @Override
        public void onError(String msg) {
            result[0] = "error: " + msg;
        }
    };

    @Before
    public void setUp() {
        GameServer.reset();
        GameServer.start(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initFetchesHistoryAndSucceeds() {
        final String[] registered = new String[1];
        // Registering first gives the server one account for init's history request to return.
        WanRequestHelper.register(activity, "player01", "secret123", new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                registered[0] = data;
            }

            @Override
            public void onHttpError(String msg) {
                registered[0] = "error: " + msg;
            }
        });
        Wait.until(() -> registered[0] != null);

        XdGame.getInstance().init(activity, callback);
        // Both the callback result and the history list are awaited, since the checks below need
        // each.
        Wait.until(() -> result[0] != null && HistoryAccountImpl.getInstance().getAccountList() != null);
        assertEquals("ok", result[0]);
        assertTrue(InitImpl.getInstance().isInit());
        assertEquals("abc", InitImpl.getInstance().getInitParam().getIs_visitor_mode());
        assertEquals(Collections.singletonList("player01"), HistoryAccountImpl.getInstance().getAccountList());
    }

    @Test
    public void emptyChannelKeyFailsInit() {
        String key = Constants.SDK_CHANNEL_KEY;
        // The key is blanked only around the call and restored in finally; with no wait before the
        // assertion, the error must be delivered before init returns.
        Constants.SDK_CHANNEL_KEY = "";
        try {
            XdGame.getInstance().init(activity, callback);
        } finally {
            Constants.SDK_CHANNEL_KEY = key;
        }
        assertEquals("error: meta-data parameter configuration error", result[0]);
    }
}
