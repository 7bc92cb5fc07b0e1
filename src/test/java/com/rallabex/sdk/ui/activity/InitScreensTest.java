/*
 * Drives YsSdk.initSDK against GameServer settings to check the two screens init can put before
 * the game. WanInitActivity appears when a runtime permission is missing; UpdateDialog appears
 * when the server offers a newer version. The base class's first init has already finished, so
 * each test changes the server or permissions and calls init again. The tests check that the
 * "init" answer arrives once the screen is resolved, by the permission answer or by cancelling an
 * optional update. They also check it is still absent while a forced update downloads.
 */
package com.rallabex.sdk.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.ui.LoginTestBase;
import com.rallabex.sdk.ui.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init through YsSdk.initSDK: the permission screen and the channel's update dialog. */
public class InitScreensTest extends LoginTestBase {

    /**
     * Version 2 brings up the dialog while version 1 does not (sameVersionIsNotAskedToUpdate). The
     * update value picks the kind: "1" keeps the cancel button, "2" hides it.
     */
    private UpdateDialog offerUpdate(String update) {
        GameServer.set("update", update);
        GameServer.set("update_version", "2");
        init();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    private static View view(UpdateDialog d, String name) {
        return d.getViewByName(name);
    }

    @Test
    public void missingPermissionIsAskedThenInitGoesOn() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        init();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the Intent, so the lambda stores it in a one-element
        // array; a lambda can only capture effectively final locals.
        Wait.until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        WanInitActivity a = Robolectric.buildActivity(WanInitActivity.class, started[0]).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        assertFalse(events.contains("init"));

        // Even a denial lets init continue: the "init" answer arrives and the permission activity
        // finishes itself.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        await("init");
        assertTrue(a.isFinishing());
    }

    @Test
    public void offeredUpdateCanBeCancelled() {
        UpdateDialog d = offerUpdate("1");
        assertEquals("发现新版本，请更新后进入游戏", ((TextView) view(d, "wan_tv_tips_content")).getText().toString());
        view(d, "wan_tv_update_cancel").performClick();
        await("init");
        assertFalse(d.isShowing());
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        UpdateDialog d = offerUpdate("2");
        assertEquals(View.GONE, view(d, "wan_tv_update_cancel").getVisibility());
        view(d, "wan_tv_update_confirm").performClick();
        final Intent[] install = new Intent[1];
        Wait.until(() -> (install[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install Intent points through the FileProvider into the download folder. The next
        // line checks the file is non-empty, showing the download finished before install was
        // started.
        assertEquals("content://com.lorvalio.shj.hd.fileprovider/download/RallabexSdkDownload/game.apk", install[0].getData().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RallabexSdkDownload/game.apk").length() > 0);
        assertTrue(d.isShowing());
        assertFalse(events.contains("init"));
    }

    @Test
    public void failedDownloadInstallsNothingAndCanBeRetried() {
        // Pointing the update URL at a missing path makes the download fail. The confirm button
        // stays enabled, so the user can retry.
        GameServer.set("update_url", "/missing/game.apk");
        UpdateDialog d = offerUpdate("2");
        view(d, "wan_tv_update_confirm").performClick();
        Wait.until(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(view(d, "wan_tv_update_confirm").isEnabled());
    }

    @Test
    public void sameVersionIsNotAskedToUpdate() {
        GameServer.set("update", "1");
        GameServer.set("update_version", "1");
        init();
        await("init");
        // instanceof is false for null as well, so this also passes when no dialog was ever shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
