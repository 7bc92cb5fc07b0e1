/*
 * Payment-method picker: it shows the item name and amount from PayInfo, then adds one tappable
 * row per pay way. Tapping a row reports its index and PayWay to the listener without closing the
 * dialog. The close icon and Back both go through cancel(), which fires the cancel listener and
 * from there onCancel. The listener is set after construction, and each callback checks it for
 * null.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.utils.ResourceUtil;

import java.util.List;

/**
 * 支付方式列表：选中 -> onSelect，关闭 -> onCancel
 */
public class PayListDialog extends BaseDialog {
    private OnPayWaySelectListener onPayWaySelectListener;

    public static PayListDialog getInstance(Activity activity, PayInfo payInfo, List<PayWayList.PayWay> payWayList) {
        return new PayListDialog(activity, payInfo, payWayList);
    }

    private PayListDialog(Activity activity, PayInfo payInfo, List<PayWayList.PayWay> payWayList) {
        super(activity);
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_pay_list"));

        ((TextView) getViewByName("wan_tv_pay_item")).setText(payInfo.getItemName());
        ((TextView) getViewByName("wan_tv_pay_amount")).setText("¥" + payInfo.getAmount());
        getViewByName("wan_img_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss(), so the OnCancelListener below runs and
                // onCancel reaches the listener.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onPayWaySelectListener != null) {
                    onPayWaySelectListener.onCancel();
                }
            }
        });

        LinearLayout lyPayList = getViewByName("wan_ly_pay_list");
        // A null list is treated as empty: the loop condition checks it before size(), which
        // leaves the layout with no rows.
        for (int i = 0; payWayList != null && i < payWayList.size(); i++) {
            // Copied to final locals so each click listener keeps its own row; for example, the
            // third row reports position 2.
            final int position = i;
            final PayWayList.PayWay payWay = payWayList.get(i);
            // Inflated with the parent for its layout params but with attachToRoot false, so the
            // addView call below attaches it.
            TextView tvPayWay = (TextView) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("wan_item_text"), lyPayList, false);
            tvPayWay.setText(payWay.getName());
            tvPayWay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPayWaySelectListener != null) {
                        onPayWaySelectListener.onSelect(position, payWay);
                    }
                }
            });
            lyPayList.addView(tvPayWay);
        }

        if (!activity.isFinishing()) {
            show();
        }
    }

    public void setOnPayWaySelectListener(OnPayWaySelectListener onPayWaySelectListener) {
        this.onPayWaySelectListener = onPayWaySelectListener;
    }

    public interface OnPayWaySelectListener {
        void onSelect(int position, PayWayList.PayWay payWay);

        void onCancel();
    }
}
