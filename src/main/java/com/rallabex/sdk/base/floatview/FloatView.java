/*
 * Shows a floating button in its own window with three states: shown whole at an edge, shown with
 * its menu (a FloatMenuView window added beside it), or tucked away after SORB_DELAY. showLogo
 * runs on creation, on a click that opens the menu and after a drag; it sets the full icon, snaps
 * the button to the edge and restarts the timer, whose task calls sorb. onTouchEvent tells taps
 * from drags by touchSlop. isShow and isMenuShow guard the add and remove calls, so each window is
 * added and removed only once.
 */
package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rallabex.sdk.base.bean.FloatInfo;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;

/**
 * 悬浮球: 贴在屏幕左边或右边; 点击开关菜单, 拖动后吸附到较近的一边,
 * 闲置 SORB_DELAY 后收起菜单并半隐藏到边上(换成半个的 sorb 图标)
 */
public class FloatView extends FloatBaseView implements View.OnClickListener {

    /**
     * 5000 ms without touch before sorb runs; touch down cancels the timer, and showLogo or a
     * cancelled gesture restarts it.
     */
    private static final long SORB_DELAY = 5000;

    private WindowManager windowManager;
    private FloatInfo floatInfo;
    private FloatMenuView menuView;
    private ImageView imgLogo;
    private boolean isLeft;
    private boolean isShow;
    private boolean isMenuShow;
    private boolean isDrag;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private int touchSlop;
    /**
     * Bound to the main looper, so sorb runs on the UI thread, where window changes are allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable sorbTask = new Runnable() {
        @Override
        public void run() {
            sorb();
        }
    };

    public FloatView(Context context, FloatInfo floatInfo) {
        super(context);
        this.floatInfo = floatInfo;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(context).inflate(getLayoutId("wan_view_float_logo"), this);
        imgLogo = findViewById(getResId("wan_img_float_logo"));
        setOnClickListener(this);
        // isLeft comes from ShowCompanyInfoUtils.getFloatPosition, the same helper that
        // setFloatPosition updates after each drag.
        isLeft = ShowCompanyInfoUtils.getFloatPosition();
        // Starts a quarter of the way down the screen; on a 1920 px tall screen y is 480.
        baseLayoutParams.y = ScreenUtils.getScreenHeight() / 4;
        // isShow is still false here, so toEdge adds the window, and a new FloatView is on screen
        // at once.
        showLogo();
    }

    /**
     * 完整显示悬浮球并贴边, 重新开始计时
     */
    public void showLogo() {
        setIcon();
        toEdge();
        startTimerTask();
    }

    private void setIcon() {
        imgLogo.setImageResource(isLeft ? ShowCompanyInfoUtils.getFloatRightIcon(true)
                : ShowCompanyInfoUtils.getFloatLeftIcon(false));
    }

    private void sorb() {
        removeMenu();
        imgLogo.setImageResource(isLeft ? ShowCompanyInfoUtils.getSorbLeftIcon() : ShowCompanyInfoUtils.getSorbRightIcon());
        toEdge();
    }

    private void toEdge() {
        // Measured again on each call because sorb swaps in a different icon, which may change the
        // width; UNSPECIFIED gives the natural size even before layout.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // On a screen 1080 px wide with a button 120 px wide, right-side x is 960, so the button's
        // right edge meets the screen edge.
        baseLayoutParams.x = isLeft ? 0 : getScreenWidth() - getMeasuredWidth();
        // toEdge is the only place that adds this view: addView runs the first time, and
        // updateViewLayout runs after that.
        if (isShow) {
            windowManager.updateViewLayout(this, baseLayoutParams);
        } else {
            windowManager.addView(this, baseLayoutParams);
            isShow = true;
        }
    }

    @Override
    public void onClick(View v) {
        // While the menu is open, a click only hands off to FloatManager.removeMenuView and
        // returns, without calling showLogo, so the timer is not restarted here.
        if (isMenuShow) {
            FloatManager.removeMenuView();
            return;
        }
        showLogo();
        // The menu view is created once and reused; later opens only refresh its adapter's data.
        if (menuView == null) {
            menuView = new FloatMenuView(context, floatInfo);
        } else {
            menuView.adapterFloatMenu.notifyDataSetChanged();
        }
        // The menu is placed from the button's measured width, its y and its side; showLogo just
        // above has already re-measured the button and snapped it to the edge.
        menuView.add(getMeasuredWidth(), baseLayoutParams.y, isLeft);
        windowManager.addView(menuView, menuView.layoutParams);
        isMenuShow = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping the timer on touch down keeps the button from tucking away in the
                // middle of a drag.
                cancelTimerTask();
                isDrag = false;
                // Raw coordinates are relative to the screen, so they stay valid while the window
                // moves under the finger, unlike view-relative ones that shift with each layout
                // update.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = baseLayoutParams.x;
                startY = baseLayoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Moves smaller than touchSlop on both axes are ignored, so a shaky tap is still a
                // click; with a slop of 16 px, a move of 10 px right and 5 px down stays a tap.
                if (!isDrag && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                // The first move past the slop turns the gesture into a drag and removes an open
                // menu, since the menu window does not follow the button.
                if (!isDrag) {
                    isDrag = true;
                    removeMenu();
                }
                // New position is the start plus the finger's offset, so the button keeps the same
                // spot under the finger.
                baseLayoutParams.x = startX + dx;
                baseLayoutParams.y = startY + dy;
                windowManager.updateViewLayout(this, baseLayoutParams);
                break;
            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    // Snaps to the side nearer the button's centre: on a screen 1080 px wide, a
                    // button 120 px wide at x 400 has its centre at 460, which is less than 540,
                    // so it goes left.
                    isLeft = baseLayoutParams.x + getWidth() / 2 < getScreenWidth() / 2;
                    ShowCompanyInfoUtils.setFloatPosition(isLeft);
                    showLogo();
                } else {
                    // A touch that never became a drag goes through performClick to onClick;
                    // returning true below means this view consumes the whole gesture.
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restarts the timer that touch down stopped, and the button
                // stays where it is.
                startTimerTask();
                break;
        }
        return true;
    }

    /**
     * Does nothing when no menu is shown, so sorb and a drag can call it at any time; setIcon then
     * restores the full icon for the current side.
     */
    public void removeMenu() {
        if (isMenuShow) {
            isMenuShow = false;
            windowManager.removeView(menuView);
            setIcon();
        }
    }

    /**
     * The timer is cancelled first, so a pending sorb cannot update a view that is no longer in
     * the window manager.
     */
    public void remove() {
        cancelTimerTask();
        if (isShow) {
            isShow = false;
            windowManager.removeView(this);
        }
    }

    public void startTimerTask() {
        // Removing the task first means at most one sorbTask is queued, so repeated calls push the
        // deadline back instead of stacking.
        handler.removeCallbacks(sorbTask);
        handler.postDelayed(sorbTask, SORB_DELAY);
    }

    public void cancelTimerTask() {
        handler.removeCallbacks(sorbTask);
    }
}
