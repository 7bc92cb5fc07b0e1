/*
 * Manages guest accounts: whether guest login is offered, the guest login request, and a per-user
 * play-time counter. setOpenVisitorMode derives the guest-mode flag from init parameters and
 * stores it through SpUtil. visitorLogin requests a guest account, records it in history, turns
 * guest mode off, saves a screenshot of the credentials and passes the response to
 * LoginImpl.loginSuccess. startTimerTask then counts minutes on a background executor and persists
 * the count per uid. Once the count reaches MaxAliveTime, the handler stops the timer and forces
 * the change-account dialog.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.dialog.ChangeAccountDialog;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 游客账号功能
public class VisitorImpl {
    private static final String SP_VISITOR_MODE_KEY = "visitor_mode_key";
    private static final String SP_TIME_MINUTES_KEY = "time_minutes_";
    private Activity activity;
    private ScheduledExecutorService timer;
    private ScheduledFuture future;
    /**
     * Passed to ChangeAccountDialog. Within this class it only ever becomes true, when the time
     * limit is reached.
     */
    private boolean isMustChange = false;
    private int timeMinutes = -1;
    /**
     * Minute count at which the guest must convert the account.
     */
    public static final int MaxAliveTime = 60;

    private static class VisitorImplInner {
        private static VisitorImpl instance = new VisitorImpl();
    }

    public static VisitorImpl getInstance() {
        return VisitorImplInner.instance;
    }

    public void setOpenVisitorMode(Activity activity) {
        this.activity = activity;
        // Without init parameters, guest mode is stored as off.
        if (InitImpl.getInstance().getInitParam() == null) {
            SpUtil.put(SP_VISITOR_MODE_KEY, false);
            return;
        }
        // Guest mode is on only when the init value equals this exact string; any other value
        // stores it as off.
        boolean visitorModeOn = InitImpl.getInstance().getInitParam().getIs_visitor_mode().equals("abc");
        SpUtil.put(SP_VISITOR_MODE_KEY, visitorModeOn);
    }

    /**
     * 是否打开游客模式
     */
    public boolean isOpenVisitorMode() {
        return (boolean) SpUtil.get(SP_VISITOR_MODE_KEY, false);
    }

    /**
     * 游客登录
     */
    public void visitorLogin(final Activity activity) {
        boolean antiOpen = AntiAddictionImpl.getInstance().isOpenAntiAddiction();
        // With anti-addiction on, a second guest login is refused once guest mode is off.
        // closeVisitorMode switches it off after every successful guest login.
        if (antiOpen && !isOpenVisitorMode()) {
            ToastUtil.showShort("您已生成游客账号，请使用账号登录");
            return;
        }

        WanRequestHelper.visitorLogin(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("游客登录成功" + data);

                String account = JsonUtils.getStringValue(data, "username");
                String pwd = JsonUtils.getStringValue(data, "password");
                HistoryAccountImpl.getInstance().addNewAccount(account, pwd, "1");

                closeVisitorMode();
                saveAccountPwd(activity, account, pwd);
                LoginImpl.getInstance().loginSuccess(data);
            }

            @Override
            public void onHttpError(String error) {
                ToastUtil.showShort("游客登录失败" + error);
            }
        });
    }

    /**
     * 将显示游客账号密码的登录界面截图保存到本地相册
     */
    private void saveAccountPwd(Activity activity, String account, String password) {
        LogUtil.i("保存游客账号截图到本地");
        LinearLayout myLayout = new LinearLayout(activity);
        myLayout.setGravity(Gravity.CENTER);
        myLayout.setOrientation(LinearLayout.VERTICAL);
        int w = ScreenUtils.getScreenWidth() / 2;
        int h = ScreenUtils.getScreenHeight() * 4 / 5;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);

        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        // Inflated against the current root but not attached to it. It is then placed in an
        // off-screen vertical layout half the screen width by four fifths of its height, e.g. 540
        // x 1872 on a 1080 x 2340 screen.
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("wan_fragment_account_login"), (ViewGroup) rootView, false);

        TextView tv_title = view.findViewById(ResourceUtil.getResId("wan_tv_title"));
        View account_layout = view.findViewById(ResourceUtil.getResId("wan_view_account_input"));
        View password_layout = view.findViewById(ResourceUtil.getResId("wan_view_password_input"));

        TextView et_account = account_layout.findViewById(ResourceUtil.getResId("wan_edit_common"));
        TextView et_password = password_layout.findViewById(ResourceUtil.getResId("wan_edit_common"));

        tv_title.setText("游客账号");
        et_account.setText(account);
        et_password.setText(password);
        myLayout.addView(view, lp);

        Bitmap bitmap = ScreenUtils.viewShot(myLayout);
        // A failed save shows nothing to the user.
        boolean isSuccess = FileUtils.saveImage(bitmap);
        if (isSuccess) {
            ToastUtil.showShort("您的帐号信息已截图保存至手机相册！");
        }
    }

    public void openChangeAccount(Activity context) {
        LogUtil.i("显示游客转正式账号弹窗");
        ChangeAccountDialog changeAccountDialog = ChangeAccountDialog.getInstance(context, isMustChange);
        changeAccountDialog.show();
    }

    public void closeVisitorMode() {
        LogUtil.i("关闭游客模式");
        SpUtil.put(SP_VISITOR_MODE_KEY, false);
    }

    public int getTimeMinutes(String uid) {
        int minutes = (int) SpUtil.get(SP_TIME_MINUTES_KEY + uid, -1);
        // A missing key and any stored value of 0 or less all become -1, so the first tick in
        // startTimerTask brings the count to 0.
        if (minutes > 0) {
            timeMinutes = minutes;
        } else {
            timeMinutes = -1;
        }
        return timeMinutes;
    }

    public void setTimeMinutes(int minutes, String uid) {
        SpUtil.put(SP_TIME_MINUTES_KEY + uid, minutes);
    }

    /**
     * 开始倒计时
     */
    public void startTimerTask(final Activity activity, String uid) {
        boolean anti = AntiAddictionImpl.getInstance().isOpenAntiAddiction();
        boolean isLogin = LoginImpl.getInstance().isLogin();
        // Runs only for a logged-in session with anti-addiction on, a non-empty uid and a visitor
        // account not marked "0".
        if (!anti || !isLogin) return;
        if (TextUtils.isEmpty(uid) || "0".equals(LoginImpl.getInstance().getVisitorAccount())) return;
        timeMinutes = getTimeMinutes(uid);
        // One single-thread executor is reused across start and cancel. It is replaced only after
        // destroyTimerTask.
        if (timer == null)
            timer = new ScheduledThreadPoolExecutor(1);
        LogUtil.i("游客体验倒计时60分");
        // The first tick runs immediately, then every 60 seconds. Starting from -1, the count
        // reads 0 at once and 60 after sixty more minutes, when the handler forces the change.
        future = timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                timeMinutes++;
                setTimeMinutes(timeMinutes, uid);
                LogUtil.i("体验游戏开始计时" + timeMinutes + "分钟");
                // The limit check and the dialog run on the handler's thread rather than the
                // executor thread.
                handler.sendEmptyMessage(0);
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    /**
     * 取消倒计时
     */
    public void cancelTimerTask() {
        if (future != null) {
            LogUtil.i("取消60分钟倒计时");
            // Cancelling interrupts the task but keeps the executor alive for a later start.
            future.cancel(true);
        }
    }

    public void destroyTimerTask() {
        cancelTimerTask();
        if (timer != null) {
            LogUtil.i("清除游客倒计时");
            // Shutting down and nulling the executor makes the next startTimerTask create a new
            // one.
            timer.shutdownNow();
            timer = null;
        }
    }

    /**
     * No looper is passed, so the handler is bound to the looper of the thread that created this
     * singleton.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (timeMinutes >= MaxAliveTime) {
                isMustChange = true;
                destroyTimerTask();
                // Uses the activity saved by setOpenVisitorMode, not the one passed to
                // startTimerTask.
                openChangeAccount(activity);
            }
            return false;
        }
    });
}
