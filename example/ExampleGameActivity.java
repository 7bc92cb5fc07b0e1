/*
 * Plays the part of a game that embeds YsSdk. onCreate gets the SDK instance and registers the
 * user listener before calling initSDK; a successful init starts login, and a successful login
 * uploads role data through setUserInfo. RunExample calls buy, logout and quit directly. Every
 * lifecycle and result callback is forwarded to the SDK after the superclass call. Each SDK
 * callback goes through print, which appends to the static CALLBACKS list that the test polls.
 */
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.ys3456.sdk.YsSdk;
import com.ys3456.sdk.bean.YSPayParams;
import com.ys3456.sdk.bean.YSUser;
import com.ys3456.sdk.inter.YSExitCallBackListener;
import com.ys3456.sdk.inter.YSInitCallBackListener;
import com.ys3456.sdk.inter.YSPayCallBackListener;
import com.ys3456.sdk.inter.YSUserCallBackListener;

/** The game's part: one activity that calls YsSdk as a game does and prints every callback. */
public class ExampleGameActivity extends Activity {
    /**
     * Static so RunExample.waitFor can poll it across activity instances; nothing here clears it,
     * and waitFor removes each line it consumes.
     */
    static final List<String> CALLBACKS = new ArrayList<>();
    private YsSdk sdk;

    /**
     * Each line starts with the callback name, for example "onLoginSuccess uid=...", because
     * waitFor matches lines by prefix.
     */
    static void print(String line) {
        CALLBACKS.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = YsSdk.getInstance(this);
        sdk.onCreate(this);
        // Registered before initSDK, so it is already in place when the login started from
        // onInitSuccess reports back.
        sdk.setUserListener(this, new YSUserCallBackListener() {
            @Override
            public void onLoginSuccess(YSUser user, Object params) {
                print("onLoginSuccess uid=" + user.getUid() + " tstamp=" + user.getTstamp() + " sign=" + user.getSign());
                // Role data goes up as a JSON string right after login; every value is a fixed
                // sample, and partyName is empty.
                sdk.setUserInfo(ExampleGameActivity.this, "{\"type\":\"1\",\"roleId\":\"7\",\"roleName\":\"Hero\","
                        + "\"roleLevel\":\"3\",\"zoneId\":\"1\",\"zoneName\":\"S1\",\"vip\":\"0\",\"partyName\":\"\",\"balance\":\"0\"}");
            }

            @Override
            public void onLoginFailed(String msg, Object params) {
                print("onLoginFailed " + msg);
            }

            @Override
            public void onLogout(Object params) {
                print("onLogout");
            }
        });
        sdk.initSDK(this, new YSInitCallBackListener() {
            @Override
            public void onInitSuccess() {
                print("onInitSuccess");
                // Login starts only from init success, so an init failure leaves the game logged
                // out and shows up as an onInitFail line.
                sdk.login(ExampleGameActivity.this, null);
            }

            @Override
            public void onInitFail(String msg) {
                print("onInitFail " + msg);
            }
        });
    }

    /** Buys one item of 6 yuan; the game calls it from its shop. */
    public void buy() {
        YSPayParams params = new YSPayParams();
        params.setCustomParam("order-of-the-game");
        params.setItemName("60 gems");
        // The numbers agree with each other: amount 600 divided by ratio 10 gives the count of 60.
        params.setAmount(600);
        params.setCount(60);
        params.setRatio(10);
        sdk.pay(this, params, new YSPayCallBackListener() {
            @Override
            public void onSuccess(String msg) {
                print("pay onSuccess " + msg);
            }

            @Override
            public void onFail(String msg) {
                print("pay onFail " + msg);
            }
        });
    }

    public void logout() {
        sdk.logout(this, null);
    }

    public void quit() {
        sdk.exit(this, new YSExitCallBackListener() {
            @Override
            public void onChannelExit() {
                print("onChannelExit");
                // The activity finishes only inside the SDK's exit callback, so it closes only
                // once the SDK reports the exit.
                finish();
            }
        });
    }

    /**
     * Each lifecycle override calls super first and then the SDK method for the same stage,
     * passing this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestory(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, result code and data are passed to the SDK unchanged, together with this
        // activity.
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
