/*
 * Gives the SDK's UI tests a shared Robolectric setup. Each test gets a reset GameServer, granted
 * phone-state and storage permissions, a plain Activity acting as the game, and a YsSdk whose init
 * has already succeeded. The SDK callbacks registered here each append a short tag to events.
 * await waits for a tag and then consumes it, so tests assert on which answers arrived and in what
 * order. restartGame can be called again mid-test. After each test the anti-addiction and visitor
 * timers and the float logo are torn down.
 */
package com.rallabex.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.impl.AntiAddictionImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.ys3456.sdk.YsSdk;
import com.ys3456.sdk.bean.YSPayParams;
import com.ys3456.sdk.bean.YSUser;
import com.ys3456.sdk.inter.YSInitCallBackListener;
import com.ys3456.sdk.inter.YSPayCallBackListener;
import com.ys3456.sdk.inter.YSUserCallBackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.GameServer;
import testutil.Wait;

import static org.robolectric.Shadows.shadowOf;

/** A game activity that inits the SDK through YsSdk and opens the login screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    /**
     * Shared by the SDK callbacks and the assertions. Entries stay until await or a test removes
     * them, so a leftover tag makes later isEmpty checks fail.
     */
    protected final List<String> events = new ArrayList<>();
    protected Activity game;
    protected YsSdk sdk;

    @Before
    public void startGame() {
        GameServer.start(0);
        // reset runs before any set, so every test starts from the server's defaults plus
        // is_visitor_mode 0. Tests change further keys afterwards and call init or restartGame for
        // them to take effect.
        GameServer.reset();
        GameServer.set("is_visitor_mode", "0");
        // Granted before the first init so it does not stop at the permission screen.
        // InitScreensTest denies one again to reach that screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        restartGame();
    }

    @After
    public void stopTimers() {
        // The singletons' timer tasks are ended here, so a timer one test started does not keep
        // firing during the next test.
        AntiAddictionImpl.getInstance().destroyTimerTask();
        VisitorImpl.getInstance().destroyTimerTask();
        FloatManager.removeLogoFloatView();
    }

    /** A new game process: the SDK's in-memory state is gone, its preferences stay. */
    protected void restartGame() {
        // Nulling the static field makes getInstance below build a new YsSdk bound to the new
        // activity instead of returning the old one.
        YsSdk.instance = null;
        LoginImpl.getInstance().cleanCache();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = YsSdk.getInstance(game);
        sdk.setUserListener(game, new YSUserCallBackListener() {
            @Override
            public void onLoginSuccess(YSUser user, Object params) {
                events.add("success");
            }

            @Override
            public void onLoginFailed(String msg, Object params) {
                events.add("failed:" + msg);
            }

            @Override
            public void onLogout(Object params) {
                events.add("logout");
            }
        });
        init();
        // Consumes the "init" tag, so a test body starts with events empty.
        await("init");
    }

    /** YsSdk.initSDK, its answer recorded as "init" or "initFail:msg". */
    protected void init() {
        sdk.initSDK(game, new YSInitCallBackListener() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onInitFail(String msg) {
                events.add("initFail:" + msg);
            }
        });
    }

    /** YsSdk.pay of an amount in fen, its answer recorded as "paid" or "fail:msg". */
    protected void pay(int amount) {
        YSPayParams p = new YSPayParams();
        p.setAmount(amount);
        p.setItemName("元宝");
        // Ratio 10 with count amount/10: pay(600) asks for 60 items, and pay(0) gives count 0.
        // PayScreensTest uses pay(0) to get the amount prompt.
        p.setRatio(10);
        p.setCount(amount / 10);
        p.setCustomParam("cp-1");
        sdk.pay(game, p, new YSPayCallBackListener() {
            @Override
            public void onSuccess(String msg) {
                events.add("paid");
            }

            @Override
            public void onFail(String msg) {
                events.add("fail:" + msg);
            }
        });
    }

    /** YsSdk.login, then the login activity that it starts, created. */
    protected WanLoginActivity login() {
        sdk.login(game, null);
        // Robolectric does not launch started activities. The Intent the SDK queued is taken here
        // and the login activity is built and set up by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(WanLoginActivity.class, intent).setup().get();
    }

    protected void await(final String event) {
        Wait.until(() -> events.contains(event));
        // List.remove(Object) drops only the first matching entry, so awaiting the same tag twice
        // needs two callbacks.
        events.remove(event);
    }

    protected static View view(Activity a, String name) {
        return a.findViewById(ResourceUtil.getResId(name));
    }

    protected static EditText input(Activity a, String row) {
        // Each input row is a compound view; the editable field inside it has the id
        // wan_edit_common.
        return view(a, row).findViewById(ResourceUtil.getResId("wan_edit_common"));
    }

    /** Clicks a view and lets the main looper run what the click posted (screen changes). */
    protected static void click(Activity a, String name) {
        view(a, name).performClick();
        Wait.until(() -> true);
    }

    protected static Dialog awaitDialog(Class<? extends Dialog> type) {
        // Both the type and isShowing are checked because the latest dialog can be an earlier one
        // of the right type that was already dismissed.
        Wait.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog d, String name) {
        d.findViewById(ResourceUtil.getResId(name)).performClick();
    }

    protected static EditText input(Dialog d, String row) {
        return d.findViewById(ResourceUtil.getResId(row)).findViewById(ResourceUtil.getResId("wan_edit_common"));
    }

    /** Opens the register screen from the account screen and registers the suggested account. */
    protected String registerSuggested(WanLoginActivity a) {
        // The left button opens the register screen. The suggested account fills in
        // asynchronously, so the wait on a non-empty field must come before reading it and
        // pressing the big button. The caller still has to await "success".
        click(a, "wan_tv_common_btn_left");
        Wait.until(() -> input(a, "wan_view_account_input").length() > 0);
        String account = input(a, "wan_view_account_input").getText().toString();
        click(a, "wan_tv_theme_big_btn");
        return account;
    }
}
