/*
 * Builds the float menu content: a horizontal RecyclerView of FloatMenu entries between two close
 * icons, inflated into this view. The constructor copies the close-icon settings and menu list
 * from FloatInfo, shares the base layout params and measures its own width once. add then places
 * the menu from the left or right screen edge and caps its width to the screen. Dragging the list
 * stops the FloatManager timer and going idle starts it again, while tapping either close icon
 * closes the menu through FloatManager.
 */
package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallabex.sdk.base.bean.FloatInfo;

import java.util.List;

/**
 * 悬浮菜单
 */
public class FloatMenuView extends FloatBaseView implements View.OnClickListener {

    private LinearLayout        layoutFloat;

    private ImageView           imgMenuLeft;

    private ImageView           imgMenuRight;

    private RecyclerView        recyclerMenu;

    /**
     * Unconstrained width measured in the constructor; a value of 0 makes add fall back to
     * WRAP_CONTENT.
     */
    private int                 menuWidth        = 0;

    public  int                 menuCloseLeft;

    public  int                 menuCloseRight;

    public  boolean             isShowClose      = false;

    public  WindowManager.LayoutParams layoutParams;

    public  List<FloatMenu>            menuList;

    public AdapterFloatMenu adapterFloatMenu;

    /**
     * Order matters. The floatInfo fields must be set before initView, which uses the close icons,
     * and before setData, which uses menuList. The width is measured last, once the adapter is
     * attached.
     */
    public FloatMenuView(Context context, FloatInfo floatInfo) {
        super(context);
        isShowClose = floatInfo.isShowClose();
        menuCloseLeft = floatInfo.getCloseLeft();
        menuCloseRight = floatInfo.getCloseRight();
        menuList = floatInfo.getMenuList();
        // layoutParams holds a reference to baseLayoutParams itself, so changes made in add also
        // apply to the base params.
        layoutParams = baseLayoutParams;
        initView();
        setData();
        getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        menuWidth = getRootView().getMeasuredWidth();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(getLayoutId("wan_view_float_menu"), this);
        layoutFloat = rootView.findViewById(getResId("wan_ll_view_float"));

        imgMenuLeft = layoutFloat.findViewById(getResId("wan_img_float_left"));
        imgMenuRight = layoutFloat.findViewById(getResId("wan_img_float_right"));
        recyclerMenu = layoutFloat.findViewById(getResId("wan_recycler_float_menu"));

        // Without isShowClose the icons keep the layout's own images, and add leaves both of them
        // hidden.
        if (isShowClose) {
            imgMenuLeft.setImageResource(menuCloseLeft);
            imgMenuRight.setImageResource(menuCloseRight);
        }

        imgMenuLeft.setOnClickListener(this);
        imgMenuRight.setOnClickListener(this);

        recyclerMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging pauses the timer and the idle state restarts it, so the timer does not
                // run while the list is being scrolled.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    FloatManager.stopTimer();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    FloatManager.startTimer();
                }
            }
        });
    }

    public void setFloatBackground(int resId) {
        if (layoutFloat != null) {
            layoutFloat.setBackgroundResource(resId);
        }
    }

    @Override
    public void onClick(View v) {
        FloatManager.removeMenuView();
    }

    private void setData() {
        // The adapter and layout manager are set only once; later calls only refresh the data.
        if (adapterFloatMenu == null) {
            adapterFloatMenu = new AdapterFloatMenu(context, menuList);
            recyclerMenu.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerMenu.setAdapter(adapterFloatMenu);
        }
        adapterFloatMenu.notifyDataSetChanged();
    }

    /**
     * menuX is the offset from the chosen edge. On the left, x is menuX and the right icon is
     * shown. On the right, x is the screen width minus menuX minus menuWidth and the left icon is
     * shown. Example: screen 1080, menuX 100 and menuWidth 600 give x = 380.
     */
    public void add(int menuX, int menuY, boolean isLeft) {
        layoutParams.y = menuY;
        imgMenuRight.setVisibility(GONE);
        imgMenuLeft.setVisibility(GONE);
        if (isLeft) {
            layoutParams.x = menuX;
            if (isShowClose) {
                imgMenuRight.setVisibility(VISIBLE);
                imgMenuLeft.setVisibility(GONE);
            }
        } else {
            layoutParams.x = getScreenWidth() - menuX - menuWidth;
            if (isShowClose) {
                imgMenuLeft.setVisibility(VISIBLE);
                imgMenuRight.setVisibility(GONE);
            }
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (menuWidth == 0) {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = menuWidth;
        }
        // The width is capped at the screen width minus menuX. Example: screen 1080, menuX 600 and
        // menuWidth 600 give width 480. WRAP_CONTENT is negative, so it is never capped.
        int menuMax = getScreenWidth() - menuX;
        layoutParams.width = layoutParams.width > menuMax ? menuMax : layoutParams.width;
    }

}
