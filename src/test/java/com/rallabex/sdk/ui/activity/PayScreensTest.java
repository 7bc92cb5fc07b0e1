/*
 * Exercises YsSdk.pay after a registered login: the pay screen, the pay-way list from the server,
 * the real-name and anti-addiction gates, web pay, and the amount and repeat checks. loginFirst
 * logs in before every test. setPaid switches the payment SDK classes between paid and unpaid and
 * is reset to unpaid after each test. openPay calls pay(600) and builds WanPayActivity from the
 * Intent the SDK started. payWith then clicks a row of the PayListDialog by its label. Outcomes
 * are read as "paid" or "fail:..." tags in events.
 */
package com.rallabex.sdk.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.LoginTestBase;
import com.rallabex.sdk.ui.dialog.BaseDialog;
import com.rallabex.sdk.ui.dialog.ChangeAccountDialog;
import com.rallabex.sdk.ui.dialog.PayListDialog;
import com.rallabex.sdk.ui.dialog.PayWebDialog;
import com.rallabex.sdk.ui.dialog.RealNameRegistrationDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;
import com.swiftfintech.pay.activity.PayPlugin;
import com.ulopay.android.h5_library.manager.CheckOderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay through YsSdk.pay after a login, against the stand-in server and the pay SDK stand-ins. */
public class PayScreensTest extends LoginTestBase {
    /**
     * Kept so tests can pause and resume the screen, which makes some pay ways report, and can
     * check that it finished.
     */
    private ActivityController<WanPayActivity> payScreen;

    @Before
    public void loginFirst() {
        registerSuggested(login());
        await("success");
        // Cleared here and again in openPay so each pay starts without the value an earlier pay
        // left. secondPayWithinThreeSecondsIsRefused pays twice without clearing, and its second
        // pay is refused.
        SpUtil.put("wan_pay", null);
    }

    private Intent started() {
        final Intent[] i = new Intent[1];
        Wait.until(() -> (i[0] = shadowOf(game).getNextStartedActivity()) != null);
        return i[0];
    }

    @After
    public void unpaid() {
        setPaid(false);
    }

    private static void setPaid(boolean paid) {
        // All three pay classes get the same flag, so whichever way payWith picks sees the same
        // outcome.
        PayTask.setPaidForTest(paid);
        PayPlugin.setPaidForTest(paid);
        CheckOderManager.setPaidForTest(paid);
    }

    /** Pays 6 yuan: the pay screen. */
    private void openPay() {
        SpUtil.put("wan_pay", null);
        pay(600);
        payScreen = Robolectric.buildActivity(WanPayActivity.class, started()).setup();
    }

    private LinearLayout openPayList() {
        openPay();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PayListDialog);
        // The container's children are TextViews, one per pay way, in the order the server listed
        // them.
        return ((BaseDialog) ShadowDialog.getLatestDialog()).getViewByName("wan_ly_pay_list");
    }

    private void payWith(String wayName) {
        LinearLayout list = openPayList();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(wayName)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Failing with the way's name makes a missing row clear instead of a silent no-op.
        throw new AssertionError("no pay way " + wayName);
    }

    private void enterAmount(String amount) {
        // With amount 0 the SDK asks for the amount in an AlertDialog. The test types into its
        // EditText and presses BUTTON_NEGATIVE, which is the button that submits: "6" goes on to
        // the pay screen.
        pay(0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(amount);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void zeroAmountAsksForTheAmount() {
        enterAmount("");
        // Each of "", "05" and "-" is rejected the same way, with a cancel answer; the first also
        // shows the format-error toast.
        await("fail:取消支付");
        assertEquals("输入金额格式错误!", ShadowToast.getTextOfLatestToast());
        enterAmount("05");
        await("fail:取消支付");
        enterAmount("-");
        await("fail:取消支付");
        enterAmount("6");
        assertTrue(started().getComponent().getClassName().endsWith("WanPayActivity"));
        // The 6 yuan typed in reaches the order as amount=600 fen, with the custom parameter sent
        // as exInfo.
        assertTrue(GameServer.lastOrder(), GameServer.lastOrder().contains("amount=600&exInfo=cp-1"));
    }

    @Test
    public void payListShowsTheServersWaysAndClosingFails() {
        // Entries are key:label pairs separated by commas and appear as rows in the same order, so
        // the second label sits at index 1.
        GameServer.set("pay_types", "alipay:支付宝,yeepay:易宝支付");
        LinearLayout list = openPayList();
        assertEquals(2, list.getChildCount());
        assertEquals("易宝支付", ((TextView) list.getChildAt(1)).getText().toString());
        ((BaseDialog) ShadowDialog.getLatestDialog()).getViewByName("wan_img_close").performClick();
        await("fail:支付失败");
        assertTrue(payScreen.get().isFinishing());
    }

    @Test
    public void unpaidWaysFail() {
        payWith("支付宝");
        await("fail:支付失败");
        payWith("微信支付");
        await("fail:支付失败");
        payWith("微信H5");
        // This way reports only when the pay screen comes back to the front, so the loop pauses
        // and resumes it until the tag appears. events.remove both tests for the tag and consumes
        // it.
        Wait.until(() -> {
            payScreen.pause().resume();
            return events.remove("fail:支付失败");
        });
        assertTrue(payScreen.get().isFinishing());
    }

    @Test
    public void paidWaysSucceed() {
        setPaid(true);
        for (String way : new String[]{"支付宝", "微信支付", "微信小程序", "微信H5"}) {
            payWith(way);
            Wait.until(() -> {
                payScreen.pause().resume();
                return events.remove("paid");
            });
            // events must be empty after each way, so no way may send a second answer.
            assertTrue(way, payScreen.get().isFinishing() && events.isEmpty());
        }
    }

    @Test
    public void requiredRealNameBeforePayRefusedFailsFilledGoesOn() {
        // With identify_ask 3, cancelling the real-name dialog fails the pay. Filling in name and
        // ID number and confirming leads on to the pay list.
        GameServer.set("identify_ask", "3");
        openPay();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof RealNameRegistrationDialog);
        ((BaseDialog) ShadowDialog.getLatestDialog()).getViewByName("wan_tv_real_name_register_cancel").performClick();
        await("fail:支付失败");
        openPay();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof RealNameRegistrationDialog);
        BaseDialog d = (BaseDialog) ShadowDialog.getLatestDialog();
        for (String[] f : new String[][]{{"wan_view_name_input", "张三"}, {"wan_view_id_input", "110101199001011234"}}) {
            ((EditText) d.<View>getViewByName(f[0]).findViewById(ResourceUtil.getResId("wan_edit_common"))).setText(f[1]);
        }
        d.getViewByName("wan_tv_real_name_register_confirm").performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PayListDialog);
    }

    @Test
    public void visitorUnderAntiAddictionIsAskedToChangeAccount() {
        // Visitor mode and anti-addiction are switched on, and the token is cleared before the
        // restart. The big button then logs in as a visitor, and that visitor's pay gets
        // ChangeAccountDialog instead of a pay screen.
        GameServer.set("is_visitor_mode", "abc");
        GameServer.set("is_anti", "abc");
        LoginImpl.getInstance().setUserToken(null);
        restartGame();
        click(login(), "wan_tv_theme_big_btn");
        await("success");
        pay(600);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ChangeAccountDialog);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backingOutOfWebPayConfirmsAndFails() {
        payWith("易宝支付");
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PayWebDialog);
        Dialog web = ShadowDialog.getLatestDialog();
        // Back on the web pay dialog asks for confirmation first. Only the OK in that TipsDialog
        // fails the pay and closes both dialogs.
        web.onBackPressed();
        TipsDialog tips = (TipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付尚未完成，是否退出支付？", ((TextView) tips.getViewByName("wan_tv_tips_content")).getText().toString());
        tips.getViewByName("wan_tv_tips_ok").performClick();
        await("fail:支付失败");
        assertTrue(!web.isShowing() && !tips.isShowing());
    }

    @Test
    public void amountOverTheLimitIsRefused() {
        // With a limit of 5 from the server, the 600 fen pay is refused with a toast before any
        // pay list appears.
        GameServer.set("pay_limit", "5");
        openPay();
        await("fail:支付失败");
        assertEquals("充值金额达到上限！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondPayWithinThreeSecondsIsRefused() {
        pay(600);
        // started() consumes the first pay's Intent, so the null check below covers only the
        // refused second pay.
        started();
        pay(600);
        await("fail:支付失败");
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
