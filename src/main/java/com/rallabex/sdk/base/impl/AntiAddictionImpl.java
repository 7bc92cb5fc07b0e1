/*
 * Decides whether a user may enter the game under the anti-addiction rules and, for minors,
 * reports their status to the server on a timer. getUserAntiInfo stores the parsed AntiParam and
 * the Activity, and isNeedOpenAnti reads that AntiParam, so startTimerTask schedules nothing until
 * getUserAntiInfo has succeeded. The scheduled task only posts an empty message to a Handler,
 * whose callback sends the status report. A response with force_offline equal to "abc" then shows
 * a dialog that either logs out or kills the process. cancelTimerTask stops the current schedule,
 * and destroyTimerTask also shuts down the executor.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.rallabex.sdk.base.bean.AntiParam;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.dialog.TipsDialog;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AntiAddictionImpl {

    private Activity activity;

    private ScheduledExecutorService timer;

    private String uploadIntervalTime;

    private ScheduledFuture future;

    private AntiParam antiParam;

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, without
     * explicit locking.
     */
    private static class AntiAddictionImplInner {
        private static AntiAddictionImpl instance = new AntiAddictionImpl();
    }

    public static AntiAddictionImpl getInstance() {
        return AntiAddictionImplInner.instance;
    }


    /**
     * 是否后台反防沉迷配置
     *
     * @return true 开启防沉迷
     */
    public boolean isOpenAntiAddiction() {
        // Returns false until InitImpl has stored a parsed InitParam.
        return (InitImpl.getInstance().getInitParam() != null)&&(InitImpl.getInstance().getInitParam().getIs_anti().equals("abc"));
    }

    /**
     * 获取防沉迷信息
     *
     * @param activity
     * @param callback
     */
    public void getUserAntiInfo(Activity activity, final AntiCallback callback) {
        // Kept so the Handler callback can later pass it to updateUserStatus.
        this.activity = activity;
        WanRequestHelper.isAdult(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // Replaces any earlier result; isNeedOpenAnti reads this field afterwards.
                antiParam = JsonUtils.jsonToClass(data, AntiParam.class);
                if (antiParam == null) {
                    callback.onError("请求接口出错：防沉迷对象为空");
                } else {
                    //是否实名认证
                    boolean isCertification = antiParam.getHas_id_card().equals("abc");
                    // An unverified user gets is_adult set to "abc", which sends the check below
                    // into the branch that enters directly with no timer.
                    if (!isCertification) {
                        //用户未实名认证则重置防沉迷标志位(未成年 防沉迷)
                        antiParam.setIs_adult("abc");
                    }

                    //非成年标志时按未成年处理
                    boolean canEnterGame = false;
                    boolean needAntiTimer = false;
                    // Outcomes are: is_adult not "abc" with forbid_time "abc" gives (false,
                    // false); is_adult not "abc" with any other forbid_time gives (true, true);
                    // is_adult "abc" gives (true, false).
                    if (!antiParam.getIs_adult().equals("abc")) {
                        if (antiParam.getForbid_time().equals("abc")) {
                            canEnterGame = false;
                            LogUtil.i("未成年人处于禁止时段禁止进入游戏");
                        } else {
                            canEnterGame = true;
                            needAntiTimer = true;
                            LogUtil.i("未成年人处于非禁止时段登录游戏");
                        }
                    } else {
                        canEnterGame = true;
                        LogUtil.i("成年人直接进入游戏");
                    }
                    callback.onSuccess(canEnterGame, needAntiTimer);
                }
            }

            @Override
            public void onHttpError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * 是否需要开启防沉迷
     * 后台开启防沉迷且用户非成年
     *
     * @return
     */
    private boolean isNeedOpenAnti() {
        // This is false until getUserAntiInfo has stored a parsed antiParam.
        return (antiParam != null)&&(isOpenAntiAddiction()) && !antiParam.getIs_adult().equals("abc");
    }


    /**
     * 开启未成年定时上报信息
     */
    public void startTimerTask(Activity activity) {
        // The timer runs only for a logged-in, non-visitor user (visitor_account not "1") when
        // anti-addiction is on and the stored AntiParam is not marked "abc" for is_adult.
        if (isNeedOpenAnti() && LoginImpl.getInstance().isLogin() && !"1".equals(LoginImpl.getInstance().getUserInfo().getVisitor_account())) {
            uploadIntervalTime = InitImpl.getInstance().getInitParam().getUpload_interval_time();
            // One single-thread executor is reused across starts until destroyTimerTask sets it
            // back to null.
            if (timer == null) {
                timer = new ScheduledThreadPoolExecutor(1);

            }
            LogUtil.i("开启定时上报任务" + uploadIntervalTime + "分钟");
            // The first report goes out immediately. The interval is minutes times 60 seconds, so
            // "5" gives 300 seconds between the end of one run and the start of the next. A
            // non-numeric value makes Integer.valueOf throw before anything is scheduled.
            future = timer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // Hands off to the Handler so the request and any dialog start on the
                    // Handler's thread, not on the executor thread.
                    handler.sendEmptyMessage(0);
                }
            }, 0, (Integer.valueOf(uploadIntervalTime)) * 60, TimeUnit.SECONDS);
        }
    }


    public void cancelTimerTask() {
        // future stays null until startTimerTask has scheduled once. cancel(true) may interrupt a
        // run in progress.
        if (future != null) {
            LogUtil.i("取消防沉迷定时上报任务");
            future.cancel(true);
        }
    }

    /**
     * 清除计时器
     */
    public void destroyTimerTask() {
        cancelTimerTask();
        if (timer != null) {
            LogUtil.i("清除防沉迷定时上报任务");
            // Nulling the field makes the next startTimerTask build a fresh executor, since a
            // shut-down one rejects new tasks.
            timer.shutdownNow();
            timer = null;
        }
    }

    /**
     * 定时任务触发时上报用户状态
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // This uses the activity stored by getUserAntiInfo, not the one given to
            // startTimerTask.
            updateUserStatus(activity);
            // The Handler is built without an explicit Looper, so it uses the Looper of the thread
            // that first called getInstance. Returning false also lets Handler.handleMessage run,
            // which does nothing in the base class.
            return false;
        }
    });

    /**
     * 定时上报用户状态
     *
     * @param activity
     */
    private void updateUserStatus(final Activity activity) {
        // Errors are only logged, and the fixed-delay schedule keeps running either way.
        WanRequestHelper.updateUserStatus(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // Offline is forced only when force_offline equals "abc"; otherwise, or without
                // data, nothing is shown.
                AntiParam antiParam = JsonUtils.jsonToClass(data, AntiParam.class);
                boolean forceOffline = antiParam != null && "abc".equals(antiParam.getForce_offline());
                if (forceOffline) {
                    //用户被强制下线，弹窗提示用户退出游戏或切换账号
                    String tips = antiParam.getTips_offline();
                    showExitDialog(activity, tips);
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("定时上报用户登录状态出错updateUserStatus" + msg);
            }
        });
    }

    /**
     * 玩家非合法时间玩游戏展示退出框
     *
     * @param activity
     * @param msg
     */
    private void showExitDialog(final Activity activity, String msg) {
        // Confirming logs the user out, while cancelling kills the current process.
        TipsDialog.getInstance(activity, "防沉迷提醒", "切换账号", "退出游戏", msg, new DialogClickCallBack() {
            @Override
            public void onOk() {
                //注销登录
                LoginImpl.getInstance().logout();
            }

            @Override
            public void onCancel(Dialog dialog) {
                //游戏退出
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        });
    }



}
