/*
 * Checks that YsSdk.onStop ends the timer thread login starts under anti-addiction, and that
 * onStart starts it again and it acts at once. antiAndRestart enables anti-addiction, restarts the
 * game and snapshots the live threads. stop keeps only "pool-" threads started since that
 * snapshot, expects exactly one, calls onStop and waits for that thread to die. One test sees a
 * minor's offline check show a fresh TipsDialog; the other sees a visitor's minute count reach
 * ChangeAccountDialog.
 */
package com.ys3456.sdk;

import android.app.Dialog;

import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.LoginTestBase;
import com.rallabex.sdk.ui.dialog.ChangeAccountDialog;
import com.rallabex.sdk.ui.dialog.RealNameRegistrationDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** YsSdk.onStop ends the timer that login started; YsSdk.onStart starts it again and it runs at once. */
public class YsSdkLifecycleTest extends LoginTestBase {
    private Set<Thread> before;

    private void antiAndRestart() {
        GameServer.set("is_anti", "abc");
        restartGame();
        // The snapshot is taken after the restart but before login, so the thread login starts is
        // among those removeAll leaves.
        before = Thread.getAllStackTraces().keySet();
    }

    /** onStop: the one timer thread started since restart (a ScheduledThreadPoolExecutor's) ends. */
    private void stop() {
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        // Only default-named executor threads are kept, ignoring any other thread started since
        // the snapshot.
        timers.removeIf(t -> !t.getName().startsWith("pool-"));
        assertEquals(1, timers.size());
        sdk.onStop(game);
        Wait.until(() -> !timers.get(0).isAlive());
    }

    @Test
    public void minorsOfflineCheckReachesTheServerAgainOnStart() {
        GameServer.set("identify_ask", "2");
        GameServer.set("force_offline", "abc");
        antiAndRestart();
        registerSuggested(login());
        Dialog real = awaitDialog(RealNameRegistrationDialog.class);
        input(real, "wan_view_name_input").setText("张三");
        input(real, "wan_view_id_input").setText("110101201501011234");
        click(real, "wan_tv_real_name_register_confirm");
        await("success");
        Dialog offline = awaitDialog(TipsDialog.class);
        // Dismissed so the later awaitDialog can only match a new, showing TipsDialog;
        // assertNotSame confirms it is a different one.
        offline.dismiss();
        stop();
        sdk.onStart(game);
        assertNotSame(offline, awaitDialog(TipsDialog.class));
    }

    @Test
    public void visitorsMinutesCountAgainOnStart() {
        GameServer.set("is_visitor_mode", "abc");
        antiAndRestart();
        click(login(), "wan_tv_theme_big_btn");
        await("success");
        stop();
        // The count is set one short of MaxAliveTime while the timer is stopped; the run at
        // onStart then brings up ChangeAccountDialog.
        VisitorImpl.getInstance().setTimeMinutes(VisitorImpl.MaxAliveTime - 1, SpUtil.getUserId());
        sdk.onStart(game);
        awaitDialog(ChangeAccountDialog.class);
    }
}
