/*
 * Drives ExampleGameActivity through a whole session under Robolectric: init, visitor login by a
 * tap, a purchase that is cancelled, logout, and exit with confirmation. The field top holds the
 * screen the player sees. loop idles the main looper, builds each activity the SDK started so it
 * becomes top, and grants any permissions it asked for. waitFor polls the game's CALLBACKS list,
 * consumes one matching line and fails fast on init or login failure, so the steps in run must
 * stay in this order.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rallabex.sdk.base.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric against the stand-in server (http.proxyHost/Port) and plays it:
 * the SDK's own activities are created as Android would create them, and a player taps the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    /**
     * Starts as the game activity and is replaced in loop by each activity the SDK starts; tap and
     * allowPermissions act on it.
     */
    private Activity top;

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so initSDK has already been
        // called when waitFor starts.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        top = game;
        waitFor("onInitSuccess");
        // Gives the SDK time to open its login screen, so top is that screen when tap looks up the
        // button.
        loop(500);
        System.out.println("[player] screen " + top.getClass().getSimpleName() + ": taps the main button (visitor login)");
        // The view is looked up by resource name on top; if top is not the login screen,
        // findViewById returns null and the click throws.
        tap("wan_tv_theme_big_btn");
        waitFor("onLoginSuccess");
        game.buy();
        loop(3000);
        System.out.println("[player] screen " + top.getClass().getSimpleName() + ": closes the pay list");
        // Cancelling the latest dialog should end the payment with pay onFail; if no dialog is
        // showing the step is skipped and waitFor times out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.cancel();
        }
        waitFor("pay onFail");
        game.logout();
        waitFor("onLogout");
        game.quit();
        loop(500);
        // The exit confirmation must be the latest dialog and an AlertDialog, or the cast fails;
        // its positive button confirms the exit.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("onChannelExit");
    }

    private void tap(String viewName) {
        View view = top.findViewById(ResourceUtil.getResId(viewName));
        view.performClick();
    }

    private void waitFor(String prefix) {
        // 15000 ms deadline; between scans the list waits out a loop of 50 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (String line : ExampleGameActivity.CALLBACKS) {
                // Init and login failures match in every wait, so a failure ends the test with
                // that line instead of running out the timeout; a line that starts with the prefix
                // wins even when it is also a failure name.
                if (line.startsWith(prefix) || line.startsWith("onInitFail") || line.startsWith("onLoginFailed")) {
                    if (!line.startsWith(prefix)) {
                        throw new AssertionError(line);
                    }
                    // Returning right after the removal keeps the for-each from continuing over a
                    // list that has just changed; only one line is consumed, so two identical
                    // callbacks satisfy two waits.
                    ExampleGameActivity.CALLBACKS.remove(line);
                    return;
                }
            }
            loop(50);
        }
        throw new AssertionError("no " + prefix + " within 15 s");
    }

    /** The player allows what the screen asks for. */
    private void allowPermissions() {
        // Only the last request is checked, once for each newly shown activity.
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[player] allows " + String.join(", ", request.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
            // every permission is reported as granted.
            int[] granted = new int[request.requestedPermissions.length];
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** Runs the main looper for a while; each activity that the SDK starts is created and shown. */
    private void loop(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while makes at least one pass even when millis is zero.
        do {
            // Idling runs the tasks posted to the main looper, including results that other
            // threads posted to main-looper handlers.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records started intents instead of creating activities; each recorded
            // intent with a component is built here with setup(), so it goes through create, start
            // and resume like a real launch.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    top = Robolectric.buildActivity(cls, next).setup().get();
                    System.out.println("[sdk] shows " + cls.getSimpleName());
                    allowPermissions();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
