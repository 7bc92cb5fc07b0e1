/*
 * Gives the screen size in pixels from the app context's display metrics, and renders a view into
 * a bitmap.
 */
package com.rallabex.sdk.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 截取view为图片；未布局的view按屏幕大小布局
     */
    public static Bitmap viewShot(View view) {
        // A view that has not been laid out reports 0 width or height, which createBitmap rejects.
        // Measuring it at exactly the screen size and laying it out at the origin gives it a size
        // first.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn as it currently looks; after the forced layout this works for views
        // that are not on screen too.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
