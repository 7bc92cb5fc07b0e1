/*
 * Base for floating views that each add themselves to the WindowManager with their own
 * LayoutParams. The constructor builds those parameters once, and subclasses only change x and y
 * before adding or updating the window. The protected helpers pass resource lookups and screen
 * width through to ResourceUtil and ScreenUtils.
 */
package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;

/**
 * 悬浮窗基类: 每个实例有自己的窗口参数(左上角为原点)
 */
public class FloatBaseView extends FrameLayout {

    protected Context context;

    protected WindowManager.LayoutParams baseLayoutParams;

    public FloatBaseView(Context context) {
        super(context);
        this.context = context;
        baseLayoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION windows need an activity's window token, so the context passed in
        // should be an Activity for addView to succeed.
        baseLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        baseLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the game, and NOT_TOUCH_MODAL lets touches outside
        // this window reach the windows behind it.
        baseLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // FloatView relies on this gravity when it sets x to 0 for the left edge or to the screen
        // width minus its own width for the right edge.
        baseLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        baseLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        baseLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    protected int getResId(String name) {
        return ResourceUtil.getResId(name);
    }

    protected int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
