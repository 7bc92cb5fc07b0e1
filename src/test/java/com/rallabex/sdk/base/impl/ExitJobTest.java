package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.xdsy.XdGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

    @Test
    public void exitAsksToConfirmAndOkEndsWithSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] exits = {0};
        ExitCallback callback = new ExitCallback() {
            @Override
            public void onSuccess() {
                exits[0]++;
            }
        };
        XdGame.getInstance().exit(activity, callback);
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.isShowing());
        assertEquals(0, exits[0]);

        XdGame.getInstance().exit(activity, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exits[0]);
    }
}
