/*
 * A popup that lists saved account names as rows the player can tap. setData rebuilds the rows
 * from a list, and a tap closes the popup and then passes the chosen account to the registered
 * listener.
 */
package com.rallabex.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallabex.sdk.base.utils.ResourceUtil;

import java.util.List;

/**
 * 历史账号下拉列表
 */
public class AccountPopView extends PopupWindow {
    private Activity activity;
    private LinearLayout lyAccountList;
    private OnItemClickListener onItemClickListener;

    /**
     * The content comes from layout "wan_pop_account"; rows go into its "wan_ly_account_list"
     * container.
     */
    public AccountPopView(Activity activity) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("wan_pop_account"), null);
        lyAccountList = view.findViewById(ResourceUtil.getResId("wan_ly_account_list"));
        setContentView(view);
        // Focusable and outside-touchable, so a tap outside the popup or the back key closes it;
        // the background is plain white.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setData(List<String> accountList) {
        // Old rows are removed first so repeated calls don't stack; a null list leaves the popup
        // empty.
        lyAccountList.removeAllViews();
        if (accountList == null) {
            return;
        }
        for (final String account : accountList) {
            // Inflated against the list with attach set to false, so the row gets the list's
            // layout params but is added by hand below.
            TextView tvAccount = (TextView) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("wan_item_text"), lyAccountList, false);
            tvAccount.setText(account);
            tvAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(account);
                    }
                }
            });
            lyAccountList.addView(tvAccount);
        }
    }

    /**
     * May be null; a tap then only closes the popup.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String account);
    }
}
