package com.rallabex.sdk.ui;

import android.os.Environment;
import android.os.Looper;

import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends LoginTestBase {

    @Test
    public void registerThenAccountLoginWithHistoryAccount() {
        WanLoginActivity a = login();
        click(a, "wan_tv_common_btn_left");
        Wait.until(() -> input(a, "wan_view_account_input").length() > 0);
        input(a, "wan_view_account_input").setText("player01");
        input(a, "wan_view_password_input").setText("secret01");
        click(a, "wan_tv_theme_big_btn");
        await("success");
        assertTrue(a.isFinishing());

        sdk.logout(game, null);
        await("logout");
        WanLoginActivity b = login();
        assertEquals("player01", input(b, "wan_view_account_input").getText().toString());
        assertEquals("secret01", input(b, "wan_view_password_input").getText().toString());
        input(b, "wan_view_password_input").setText("123");
        click(b, "wan_tv_theme_big_btn");
        assertEquals("请输入6-20位字母数字的密码！", ShadowToast.getTextOfLatestToast());
        input(b, "wan_view_password_input").setText("secret01");
        click(b, "wan_tv_theme_big_btn");
        await("success");
    }

    @Test
    public void phoneCodeLoginThenFindBackPassword() {
        WanLoginActivity a = login();
        click(a, "wan_tv_common_btn_right");
        input(a, "wan_view_account_input").setText("13800138000");
        click(a, "wan_tv_get_code");
        Wait.until(() -> GameServer.lastSmsCode("13800138000") != null);
        input(a, "wan_view_password_input").setText(GameServer.lastSmsCode("13800138000"));
        click(a, "wan_tv_theme_big_btn");
        await("success");
        assertEquals("13800138000", HistoryAccountImpl.getInstance().getPhoneList().get(0));

        sdk.logout(game, null);
        await("logout");
        WanLoginActivity b = login();
        click(b, "wan_tv_account_forget_password");
        input(b, "wan_view_account_input").setText("13800138000");
        click(b, "wan_tv_get_code");
        Wait.until(() -> GameServer.lastSmsCode("13800138000") != null);
        input(b, "wan_view_code_input").setText(GameServer.lastSmsCode("13800138000"));
        input(b, "wan_view_password_input").setText("newpass1");
        click(b, "wan_tv_theme_big_btn");
        await("success");
        assertEquals("newpass1", SpUtil.get("13800138000", ""));
    }

    @Test
    public void visitorLoginSavesAccountAndScreenshot() {
        GameServer.set("is_visitor_mode", "abc");
        restartGame();
        WanLoginActivity a = login();
        click(a, "wan_tv_theme_big_btn");
        await("success");
        String account = HistoryAccountImpl.getInstance().getAccountList().get(0);
        assertFalse(((String) SpUtil.get(account, "")).isEmpty());
        assertEquals("1", SpUtil.get(HistoryAccountImpl.ACCOUNT_TYPE_VISITOR + account, ""));
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void autoLoginAfterRestartWithRememberToken() {
        registerSuggested(login());
        await("success");
        restartGame();
        WanLoginActivity a = login();
        assertNotNull(view(a, "wan_img_user_avatar"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await("success");
        assertTrue(a.isFinishing());
    }

    @Test
    public void backingOutFailsTheLoginAndALaterLoginOpensAgain() {
        WanLoginActivity a = login();
        a.onBackPressed();
        await("failed:取消登录");
        Wait.until(a::isFinishing);
        assertFalse(login().isFinishing());
    }
}
