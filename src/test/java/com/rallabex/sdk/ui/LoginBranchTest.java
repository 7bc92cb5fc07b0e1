/*
 * Tests login branches chosen by server switches: the real-name requirement, anti-addiction
 * limits, a stale remember token, and the local account history. Each test drives LoginTestBase's
 * game and login screen and checks the event the game receives.
 */
package com.rallabex.sdk.ui;

import android.app.Dialog;

import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.sdk.ui.dialog.RealNameRegistrationDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginBranchTest extends LoginTestBase {

    @Test
    public void requiredRealNameRefusedEndsLoginAskedOneFilledGoesOnToAntiAddiction() {
        // With identify_ask "3", cancelling the real-name dialog fails the login with the message
        // awaited below.
        GameServer.set("identify_ask", "3");
        registerSuggested(login());
        click(awaitDialog(RealNameRegistrationDialog.class), "wan_tv_real_name_register_cancel");
        await("failed:实名认证失败，无法登录游戏！");

        // With identify_ask "2" the dialog appears again; filling it lets the login through and
        // marks the user real-named.
        GameServer.set("identify_ask", "2");
        GameServer.set("is_anti", "abc");
        restartGame();
        click(login(), "wan_tv_theme_big_btn");
        realName("110101199001011234");
        await("success");
        assertTrue(LoginImpl.getInstance().isRealName());
    }

    @Test
    public void minorIsRefusedInForbiddenTimeAndForcedOfflineOutsideIt() {
        // The id entered below is refused while forbid_time is set.
        GameServer.set("is_anti", "abc");
        GameServer.set("forbid_time", "abc");
        GameServer.set("identify_ask", "2");
        restartGame();
        registerSuggested(login());
        realName("110101201501011234");
        await("failed:防沉迷限制,无法登录游戏！");

        // With forbid_time "0" and force_offline set, login succeeds, but a tips dialog follows
        // and confirming it logs the user out.
        GameServer.set("forbid_time", "0");
        GameServer.set("force_offline", "abc");
        click(login(), "wan_tv_theme_big_btn");
        await("success");
        click(awaitDialog(TipsDialog.class), "wan_tv_tips_ok");
        await("logout");
    }

    @Test
    public void staleRememberTokenFallsBackToTheAccountScreen() {
        registerSuggested(login());
        await("success");
        // After reset and restart the saved remember token no longer works, so the main button
        // falls back to the account input and shows this toast.
        GameServer.reset();
        GameServer.set("is_visitor_mode", "0");
        restartGame();
        WanLoginActivity a = login();
        click(a, "wan_tv_theme_big_btn");
        Wait.until(() -> view(a, "wan_view_account_input") != null);
        assertEquals("自动登录失败：登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsNewestFirstWithoutDuplicates() {
        HistoryAccountImpl h = HistoryAccountImpl.getInstance();
        // Re-adding alice moves her to the front without a second entry, and her empty password
        // does not overwrite the stored one.
        h.addNewAccount("alice", "pass01", "0");
        h.addNewAccount("bob", "pass02", "1");
        h.addNewAccount("alice", "", "0");
        assertEquals(Arrays.asList("alice", "bob"), h.getAccountList());
        assertEquals("pass01", SpUtil.get("alice", ""));
        // Removes only the newest entry.
        h.clearTopAccount();
        assertEquals(Arrays.asList("bob"), h.getAccountList());
    }

    private static void realName(String id) {
        Dialog d = awaitDialog(RealNameRegistrationDialog.class);
        input(d, "wan_view_name_input").setText("张三");
        input(d, "wan_view_id_input").setText(id);
        click(d, "wan_tv_real_name_register_confirm");
    }
}
