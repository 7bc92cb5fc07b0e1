/*
 * Checks the YsSdk calls a game makes outside the screens. It covers init reading the server
 * answer into YsSdk.sharedPreferences, refusals before init or login, logout and exit, AppLog
 * session events, role reporting to two servers, request signing and YSTool.saveUserInfo. Each
 * test starts after LoginTestBase's successful init, so init tests call init again under changed
 * server settings. Several tests log in through registerSuggested or the visitor button and then
 * compare the order of entries in events or AppLog.EVENTS.
 */
package com.ys3456.sdk;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.AppLog;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.LoginTestBase;
import com.rallabex.sdk.ui.activity.WanPayActivity;
import com.rallabex.sdk.ui.dialog.BaseDialog;
import com.rallabex.sdk.ui.dialog.PayListDialog;
import com.rallabex.xdsy.XdGame;
import com.ys3456.sdk.bean.MyJSONObject;
import com.ys3456.sdk.tools.YSTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ys3456 jobs through YsSdk from a game activity (LoginTestBase has already run initSDK). */
public class YsSdkJobsTest extends LoginTestBase {
    /**
     * Requests to this host reach GameServer only while http.proxyPort points at it;
     * initWithoutServerFails moves that property to break them.
     */
    private static final String API = "http://publish.game-platform.example/api/";
    @Test
    public void initReadsTheYsInitAnswer() {
        assertEquals("示例游戏", YsSdk.sharedPreferences.getString("app_name", ""));
        // Only the pid's length of 32 characters is checked, not its value.
        assertEquals(32, YsSdk.sharedPreferences.getString("pid", "").length());
    }

    @Test
    public void initWithoutServerFails() throws Exception {
        // Binding port 0 and closing the socket yields a local port with nothing listening, so
        // proxied requests fail to connect. finally restores the old port so later tests reach the
        // server again.
        ServerSocket s = new ServerSocket(0);
        s.close();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        try {
            init();
            await("initFail:数据请求出错！");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void forcedYsUpdateShowsNoticeAndDownloads() {
        // A forced update of version 2 shows a non-cancelable alert. Its positive button queues
        // one DownloadManager request whose target folder exists, while the alert stays up and
        // init never reports.
        GameServer.set("ys_update_status", "1");
        GameServer.set("ys_version_code", "2");
        init();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏需要更新，请更新完成后进入游戏!", shadowOf(d).getMessage().toString());
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(new File(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath()).getParentFile().isDirectory());
        assertTrue(d.isShowing());
        assertFalse(events.contains("init"));
    }

    @Test
    public void loginBeforeInitFails() {
        // A fresh instance that was never initialised refuses login at once, so events.get(0) can
        // be read without waiting.
        YsSdk.instance = null;
        YsSdk.getInstance(game).login(game, null);
        assertEquals("failed:未初始化或者未设置用户监听", events.get(0));
    }

    @Test
    public void payBeforeLoginFails() {
        pay(0);
        assertEquals("fail:用户未登录！", events.get(0));
    }

    @Test
    public void logoutBeforeLoginOnlyToasts() {
        sdk.logout(game, null);
        // The trivially true wait gives the posted toast time to show before it is read.
        Wait.until(() -> true);
        assertEquals("未登录不能执行登出操作", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void exitOnlyAfterConfirm() {
        sdk.exit(game, () -> events.add("exit"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog without running the callback. Only the positive
        // button in the second exit call runs it.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> !d.isShowing());
        assertTrue(events.isEmpty());
        sdk.exit(game, () -> events.add("exit"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("exit");
    }

    @Test
    public void sessionReportsToAppLogAndLogoutEndsIt() {
        // The init line was logged during the base class setup. Clearing the list afterwards
        // leaves only this test's events for the final comparison.
        assertTrue(AppLog.EVENTS.contains("init appId=100001 channel=jrtt uriConfig=0 enablePlay=true"));
        AppLog.EVENTS.clear();
        registerSuggested(login());
        await("success");
        String uid = SpUtil.getUserId();
        GameServer.set("pay_types", "alipay:支付宝");
        PayTask.setPaidForTest(true);
        try {
            pay(600);
            Intent[] started = new Intent[1];
            Wait.until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
            Robolectric.buildActivity(WanPayActivity.class, started[0]).setup();
            Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PayListDialog);
            ((LinearLayout) ((BaseDialog) ShadowDialog.getLatestDialog()).getViewByName("wan_ly_pay_list")).getChildAt(0).performClick();
            await("paid");
        } finally {
            PayTask.setPaidForTest(false);
        }
        sdk.logout(game, null);
        await("logout");
        // Concatenation equals "" only if both tokens are empty strings; a null would add "null".
        assertEquals("", LoginImpl.getInstance().getUserToken() + LoginImpl.getInstance().getUserInfoToken());
        pay(600);
        assertEquals("fail:用户未登录！", events.remove(0));
        click(login(), "wan_tv_theme_big_btn");
        await("success");
        // The expected order is: register, the user id set at login, one purchase of 6 yuan, the
        // id cleared at logout, then the same id set again by the visitor login.
        assertEquals(Arrays.asList("register platform true", "userUniqueID " + uid, "purchase num=1 success=true amount=6",
                "userUniqueID null", "userUniqueID " + uid), AppLog.EVENTS);
    }

    @Test
    public void setUserInfoReachesBothServersAndAWrongRoleTypeIsRefused() {
        // Before login, reporting a role only toasts "未登录".
        XdGame.getInstance().setRoleInfo(game, RoleImpl.TYPE_ROLE_ENTER, new RoleInfo());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        registerSuggested(login());
        await("success");
        // XdGame.setRoleInfo refuses the type "levelUp", yet sdk.setUserInfo below with type
        // levelUp reaches both servers.
        XdGame.getInstance().setRoleInfo(game, "levelUp", new RoleInfo());
        assertEquals("上报信息失败：上报类型有误，levelUp", ShadowToast.getTextOfLatestToast());
        sdk.setUserInfo(game, "{\"roleId\":\"r7\",\"roleName\":\"剑客\",\"roleLevel\":12,\"zoneId\":\"3\","
                + "\"zoneName\":\"三区\",\"vip\":\"2\",\"partyName\":\"青龙\",\"balance\":\"99\",\"type\":\"levelUp\"}");
        Wait.until(() -> GameServer.roles().size() == 2);
        List<String> roles = GameServer.roles();
        // The two reports can arrive in either order. The ys one begins with "ys&", and index ^ 1
        // swaps 0 and 1 to find the other.
        String ys = roles.get(roles.get(0).startsWith("ys&") ? 0 : 1), sdkRole = roles.get(roles.indexOf(ys) ^ 1);
        assertTrue(ys, ys.startsWith("ys&userId=" + YsSdk.sharedPreferences.getString("ys_uid", "?") + "&"));
        // The ys report carries roleLevel as the string "12" although the input gave the number
        // 12.
        assertTrue(ys, ys.contains("\"roleName\":\"剑客\"") && ys.contains("\"roleLevel\":\"12\"")
                && ys.contains("\"type\":\"levelUp\"") && ys.contains("\"partyName\":\"青龙\""));
        assertTrue(sdkRole, sdkRole.contains("role_id=r7&") && sdkRole.contains("role_name=剑客")
                && sdkRole.contains("role_level=12"));
    }

    @Test
    public void serverChecksTheSign() throws Exception {
        MyJSONObject json = new MyJSONObject();
        json.put("packageId", YSTool.getAppID(game));
        // The sign is the MD5 of the JSON text followed by the app key, sent as a query parameter.
        // A good sign gets errno 1; adding randomId after signing changes the body, so the same
        // sign is refused.
        String sign = YSTool.Md5(json.toString() + YSTool.getAppKey(game));
        assertEquals(1, new JSONObject(YSTool.postURL(API + "init?sign=" + sign, json)).getInt("errno"));
        json.put("randomId", "x");
        JSONObject bad = new JSONObject(YSTool.postURL(API + "init?sign=" + sign, json));
        assertEquals("签名错误", bad.getString("msg"));
    }

    @Test
    public void saveUserInfoKeepsRoleAsStrings() {
        YSTool.saveUserInfo(game, "{\"roleId\":5,\"roleName\":\"甲\",\"roleLevel\":30,\"zoneId\":1,\"zoneName\":\"一区\","
                + "\"vip\":0,\"partyName\":\"\",\"balance\":8,\"type\":\"createRole\"}");
        // Input that is not JSON leaves the values from the first call in place, as the checks
        // below show.
        YSTool.saveUserInfo(game, "not json");
        String[] want = {"roleId", "5", "roleName", "甲", "roleLevel", "30", "zoneId", "1", "zoneName", "一区",
                "vip", "0", "partyName", "", "balance", "8"};
        for (int i = 0; i < want.length; i += 2) {
            // Numbers in the input are read back as strings, and the key is the assertion message.
            assertEquals(want[i], want[i + 1], YsSdk.sharedPreferences.getString(want[i], null));
        }
        assertEquals("createRole", YSTool.getUserMode(game));
    }
}
