/*
 * Binds FloatMenu entries to rows with an icon, a title and a message marker, and on a tap opens
 * the entry's page in WanWebActivity. During binding it rebuilds menuMsgType, the types for which
 * SpUtil.hasFloatMenuMsg is true. The list starts over when position 0 binds and is published
 * through SpUtil.setFloatMsg when the last position binds. A tap closes the menu through
 * FloatManager, drops the type from menuMsgType, marks the type clicked in SpUtil, and sets the
 * flag again.
 */
package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanWebActivity;

import java.util.ArrayList;
import java.util.List;

public class AdapterFloatMenu extends RecyclerView.Adapter<AdapterFloatMenu.ViewHolder> {

    private Context           context;

    private List<FloatMenu>  menuList;

    /**
     * Types of bound entries that currently show a message marker, shared by binding and click
     * handling; it is created when position 0 first binds.
     */
    private List<String> menuMsgType;

    public AdapterFloatMenu(Context context, List<FloatMenu> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public AdapterFloatMenu.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("wan_item_float_menu"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterFloatMenu.ViewHolder holder, final int position) {
        if (menuList != null) {
            final FloatMenu menu = menuList.get(position);
            holder.imgMenu.setImageResource(menu.getIcon());
            holder.tvMenuTitle.setText(menu.getTitle());

            final String time = menu.getTime();
            final String type = menu.getType();
            // Position 0 creates or clears the list, so each pass that starts at the first row
            // rebuilds it from scratch.
            if(position == 0){
                if(menuMsgType == null){
                    menuMsgType = new ArrayList<>();
                }
                menuMsgType.clear();
            }

            if (SpUtil.hasFloatMenuMsg(type, time)) {
                menuMsgType.add(type);
                holder.imgMenuMsg.setVisibility(View.VISIBLE);
            } else {
                holder.imgMenuMsg.setVisibility(View.GONE);
            }
            // The flag is written only when the last row binds, from whatever this pass collected.
            if(position == (menuList.size() - 1)){
                if(menuMsgType.size() > 0){
                    SpUtil.setFloatMsg(true);
                } else {
                    SpUtil.setFloatMsg(false);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FloatManager.removeMenuView();
                    if (menuMsgType.contains(type)) {
                        menuMsgType.remove(type);
                    }
                    // Only a "menu_message" entry is taken out of the list on a tap; the range
                    // change makes the rows after it rebind.
                    if ("menu_message".equals(type)) {
                        menuList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, menuList.size());
                    }
                    SpUtil.setFloatMenuClick(menu.getType(), true);
                    SpUtil.setFloatMsg(menuMsgType.size() != 0);


                    if (TextUtils.isEmpty(menu.getUrl())) {
                        ToastUtil.showLong("developing...");
                    } else {
                        // Position 0 uses its own url only for the empty check and opens the init
                        // h5 center url with "?token=" added. The other rows add "&token=" to
                        // their own url, so that url is expected to already carry a query.
                        // Example: "p?id=3" becomes "p?id=3&token=T".
                        if (position == 0) {
                            String h5Url = InitImpl.getInstance().getInitParam().getH5_center_url();
                            h5Url = h5Url + "?token=" + 
                                    LoginImpl.getInstance().getUserInfoToken();
                            Intent intent = new Intent(context, WanWebActivity.class);
                            intent.putExtra(WanWebActivity.TAG_URL, h5Url);
                            context.startActivity(intent);
                        } else {
                            String h5Url = menu.getUrl() + 
                                    "&token=" + LoginImpl.getInstance().getUserInfoToken();
                            Intent intent = new Intent(context, WanWebActivity.class);
                            intent.putExtra(WanWebActivity.TAG_URL, h5Url);
                            context.startActivity(intent);
                        }
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgMenu;
        TextView  tvMenuTitle;
        ImageView imgMenuMsg;

        ViewHolder(View itemView) {
            super(itemView);
            imgMenu = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu"));
            imgMenuMsg = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu_msg"));
            tvMenuTitle = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu_txt"));
        }
    }
}
