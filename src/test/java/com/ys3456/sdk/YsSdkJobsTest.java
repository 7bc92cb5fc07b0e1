package com.ys3456.sdk;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;

import com.rallabex.sdk.ui.LoginTestBase;
import com.ys3456.sdk.bean.MyJSONObject;
import com.ys3456.sdk.bean.YSPayParams;
import com.ys3456.sdk.inter.YSInitCallBackListener;
import com.ys3456.sdk.inter.YSPayCallBackListener;
import com.ys3456.sdk.tools.YSTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ys3456 jobs through YsSdk from a game activity (LoginTestBase has already run initSDK). */
public class YsSdkJobsTest extends LoginTestBase {
    private static final String API = "http://publish.game-platform.example/api/";
    private final YSInitCallBackListener initListener = new YSInitCallBackListener() {
        @Override
        public void onInitSuccess() {
            events.add("init");
        }

        @Override
        public void onInitFail(String msg) {
            events.add("initFail:" + msg);
        }
    };

    @Test
    public void initReadsTheYsInitAnswer() {
        assertEquals("示例游戏", YsSdk.sharedPreferences.getString("app_name", ""));
        assertEquals(32, YsSdk.sharedPreferences.getString("pid", "").length());
    }

    @Test
    public void initWithoutServerFails() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        try {
            sdk.initSDK(game, initListener);
            await("initFail:数据请求出错！");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void forcedYsUpdateShowsNoticeAndDownloads() {
        GameServer.set("ys_update_status", "1");
        GameServer.set("ys_version_code", "2");
        sdk.initSDK(game, initListener);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏需要更新，请更新完成后进入游戏!", shadowOf(d).getMessage().toString());
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(d.isShowing());
        assertFalse(events.contains("init"));
    }

    @Test
    public void loginBeforeInitFails() {
        YsSdk.instance = null;
        YsSdk.getInstance(game).login(game, null);
        assertEquals("failed:未初始化或者未设置用户监听", events.get(0));
    }

    @Test
    public void payBeforeLoginFails() {
        final String[] r = new String[1];
        sdk.pay(game, new YSPayParams(), new YSPayCallBackListener() {
            @Override
            public void onSuccess(String msg) {
                r[0] = "ok";
            }

            @Override
            public void onFail(String msg) {
                r[0] = msg;
            }
        });
        assertEquals("用户未登录！", r[0]);
    }

    @Test
    public void logoutBeforeLoginOnlyToasts() {
        sdk.logout(game, null);
        Wait.until(() -> true);
        assertEquals("未登录不能执行登出操作", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void exitAfterConfirm() {
        sdk.exit(game, () -> events.add("exit"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("exit");
    }

    @Test
    public void setUserInfoReachesBothServers() {
        registerSuggested(login());
        await("success");
        sdk.setUserInfo(game, "{\"roleId\":\"r7\",\"roleName\":\"剑客\",\"roleLevel\":12,\"zoneId\":\"3\","
                + "\"zoneName\":\"三区\",\"vip\":\"2\",\"partyName\":\"青龙\",\"balance\":\"99\",\"type\":\"levelUp\"}");
        Wait.until(() -> GameServer.roles().size() == 2);
        List<String> roles = GameServer.roles();
        String ys = roles.get(roles.get(0).startsWith("ys&") ? 0 : 1), sdkRole = roles.get(roles.indexOf(ys) ^ 1);
        assertTrue(ys, ys.startsWith("ys&userId=" + YsSdk.sharedPreferences.getString("ys_uid", "?") + "&"));
        assertTrue(ys, ys.contains("\"roleName\":\"剑客\"") && ys.contains("\"roleLevel\":\"12\"")
                && ys.contains("\"type\":\"levelUp\"") && ys.contains("\"partyName\":\"青龙\""));
        assertTrue(sdkRole, sdkRole.contains("role_name=剑客") && sdkRole.contains("role_level=12"));
    }

    @Test
    public void serverChecksTheSign() throws Exception {
        MyJSONObject json = new MyJSONObject();
        json.put("packageId", YSTool.getAppID(game));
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
        YSTool.saveUserInfo(game, "not json");
        String[] want = {"roleId", "5", "roleName", "甲", "roleLevel", "30", "zoneId", "1", "zoneName", "一区",
                "vip", "0", "partyName", "", "balance", "8"};
        for (int i = 0; i < want.length; i += 2) {
            assertEquals(want[i], want[i + 1], YsSdk.sharedPreferences.getString(want[i], null));
        }
        assertEquals("createRole", YSTool.getUserMode(game));
    }
}
