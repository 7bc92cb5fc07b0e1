/*
 * End-to-end tests of the login screen's main jobs on LoginTestBase: registration and account
 * login, phone-code login and password recovery, visitor login with its saved screenshot,
 * auto-login with a remember token, cancelling, switching account during the countdown, and the
 * pay flows that turn a visitor official or ask a payer to bind a phone. The game sees outcomes as
 * the events success, failed:<message> and logout.
 */
package com.rallabex.sdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.sdk.ui.activity.WanPayActivity;
import com.rallabex.sdk.ui.dialog.ChangeAccountDialog;
import com.rallabex.sdk.ui.dialog.PayListDialog;
import com.rallabex.sdk.ui.dialog.PayWebDialog;
import com.rallabex.sdk.ui.dialog.PhoneBindingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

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
        // The left button fills in an account name, which the test awaits and then overwrites
        // before submitting.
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
        // After logout the form is prefilled with the last account and its saved password.
        assertEquals("player01", input(b, "wan_view_account_input").getText().toString());
        assertEquals("secret01", input(b, "wan_view_password_input").getText().toString());
        input(b, "wan_view_account_input").setText("");
        // Clicking the field's right icon sets its text to "用户 " while the popup is open;
        // dismissing the popup leaves the field empty.
        view(b, "wan_view_account_input").findViewById(ResourceUtil.getResId("wan_img_edit_right")).performClick();
        assertEquals("用户 ", input(b, "wan_view_account_input").getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals("", input(b, "wan_view_account_input").getText().toString());
        input(b, "wan_view_account_input").setText("player01");
        input(b, "wan_view_password_input").setText("123");
        click(b, "wan_tv_theme_big_btn");
        // A three-character password is rejected with this toast and no success event.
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
        // The code is taken from what the server recorded for that number, polled until it
        // appears.
        Wait.until(() -> GameServer.lastSmsCode("13800138000") != null);
        input(a, "wan_view_password_input").setText(GameServer.lastSmsCode("13800138000"));
        click(a, "wan_tv_theme_big_btn");
        await("success");
        // A phone login puts the number at the front of the phone history.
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
        // The new password is saved with the phone number as its key.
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
        // Visitor accounts get "1" stored under the visitor prefix plus the account name.
        assertEquals("1", SpUtil.get(HistoryAccountImpl.ACCOUNT_TYPE_VISITOR + account, ""));
        // Exactly one image lands in public Pictures and is handed to the media scanner.
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, shots.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shots[0].getAbsolutePath()));
    }

    @Test
    public void autoLoginAfterRestartWithRememberToken() {
        registerSuggested(login());
        await("success");
        restartGame();
        WanLoginActivity a = login();
        ImageView avatar = (ImageView) view(a, "wan_img_user_avatar");
        Wait.until(() -> avatar.getDrawable() != null);
        // Advancing the main looper six seconds lets the auto-login countdown finish without any
        // tap.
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
        // A new login screen opens normally after the cancelled one finished.
        assertFalse(login().isFinishing());
    }

    @Test
    public void switchAccountOnTheAutoLoginScreenStopsTheCountdown() {
        String first = registerSuggested(login());
        await("success");
        restartGame();
        WanLoginActivity a = login();
        click(a, "wan_tv_common_btn_left");
        assertEquals(first, input(a, "wan_view_account_input").getText().toString());
        String second = registerSuggested(a);
        await("success");
        // Six more seconds of the main looper must bring no second success, showing the countdown
        // stopped, and the newest history entry is the second account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(events.contains("success"));
        assertEquals(second, HistoryAccountImpl.getInstance().getAccountList().get(0));
    }

    @Test
    public void payingVisitorTurnsOfficialAndLogsInWithTheNewAccount() {
        GameServer.set("is_visitor_mode", "abc");
        GameServer.set("is_anti", "abc");
        restartGame();
        click(login(), "wan_tv_theme_big_btn");
        await("success");
        pay(600);
        // A paying visitor gets a change-account dialog; naming an official account logs the game
        // out with a toast to log in again, and the new name is then prefilled.
        Dialog d = awaitDialog(ChangeAccountDialog.class);
        input(d, "wan_view_account_input").setText("official1");
        input(d, "wan_view_password_input").setText("secret01");
        click(d, "wan_tv_theme_big_btn");
        await("logout");
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        WanLoginActivity b = login();
        assertEquals("official1", input(b, "wan_view_account_input").getText().toString());
        click(b, "wan_tv_theme_big_btn");
        await("success");
    }

    @Test
    public void payingUserWithoutPhoneBindsOneAtNextLogin() throws Exception {
        // One configured pay type, in key:label form, gives the pay list a single entry to click.
        GameServer.set("pay_types", "yeepay:易宝支付");
        registerSuggested(login());
        await("success");
        pay(600);
        Intent[] i = new Intent[1];
        // The pay activity start is polled for and then built by hand, since Robolectric only
        // records started activities.
        Wait.until(() -> (i[0] = shadowOf(game).getNextStartedActivity()) != null);
        Robolectric.buildActivity(WanPayActivity.class, i[0]).setup();
        ((LinearLayout) awaitDialog(PayListDialog.class).findViewById(ResourceUtil.getResId("wan_ly_pay_list"))).getChildAt(0).performClick();
        WebView web = awaitDialog(PayWebDialog.class).findViewById(ResourceUtil.getResId("wan_web_content"));
        String page = get(shadowOf(web).getLastLoadedUrl());
        get(page.replaceAll("(?s).*?href=\"([^\"]+)\".*", "$1"));

        sdk.logout(game, null);
        await("logout");
        // The next login, after paying without a bound phone, asks for a phone binding before
        // success.
        click(login(), "wan_tv_theme_big_btn");
        Dialog d = awaitDialog(PhoneBindingDialog.class);
        ((EditText) d.findViewById(ResourceUtil.getResId("wan_edit_phone"))).setText("13900139000");
        click(d, "wan_tv_get_code");
        Wait.until(() -> GameServer.lastSmsCode("13900139000") != null);
        ((EditText) d.findViewById(ResourceUtil.getResId("wan_edit_code"))).setText(GameServer.lastSmsCode("13900139000"));
        click(d, "wan_tv_bind_confirm");
        await("success");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    /** What the pay page's browser does: loads a page of the stand-in server. */
    private static String get(String url) throws Exception {
        // The \\A delimiter reads the whole response as one string.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
