/*
 * Turns a JSON string into the entries of a floating menu. The constructor builds five lists in
 * step (icon, URL, type, message time and title), so that index i of each list describes one
 * entry. setMenuList then combines them into FloatMenu objects. getMenuList later drops the
 * real-name entry once LoginImpl reports the user as verified. An empty string leaves every list
 * null, so getMenuList then returns null.
 */
package com.rallabex.sdk.base.bean;

import android.text.TextUtils;

import com.rallabex.sdk.base.floatview.FloatMenu;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatInfo {
    private List<FloatMenu> menuList;
    private List<Integer> iconList;
    private List<String> urlList;
    private List<String> typeList;
    private List<String> msgTimeList;
    private List<String> titleList;
    private int closeLeft;
    private int closeRight;

    /**
     * Entry order is fixed as center, gift, game, service, message, and each URL and time is read
     * from the JSON by its key.
     */
    public FloatInfo(String jsonObj) {
        if (!TextUtils.isEmpty(jsonObj)) {
            iconList = new ArrayList<>();
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_center"));
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_gift"));
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_game"));
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_service"));
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_message"));

            urlList = new ArrayList<>();
            urlList.add(JsonUtils.getStringValue(jsonObj, "h5_center_url"));
            urlList.add(JsonUtils.getStringValue(jsonObj, "h5_gift_url"));
            urlList.add(JsonUtils.getStringValue(jsonObj, "h5_game_url"));
            urlList.add(JsonUtils.getStringValue(jsonObj, "h5_service_url"));
            urlList.add(JsonUtils.getStringValue(jsonObj, "h5_mymess_url"));
            // 添加type
            typeList = new ArrayList<>();
            typeList.add("menu_center");
            typeList.add("menu_gift");
            typeList.add("menu_game");
            typeList.add("menu_service");
            typeList.add("menu_message");
            // 添加 msgTime
            msgTimeList = new ArrayList<>();
            msgTimeList.add(JsonUtils.getStringValue(jsonObj, "last_activity_time"));
            msgTimeList.add(JsonUtils.getStringValue(jsonObj, "last_gift_time"));
            msgTimeList.add(JsonUtils.getStringValue(jsonObj, "last_recgame_time"));
            msgTimeList.add(JsonUtils.getStringValue(jsonObj, "last_service_time"));
            msgTimeList.add(JsonUtils.getStringValue(jsonObj, "last_msg_time"));
            // 添加 title
            titleList = new ArrayList<>();
            titleList.add("个人");
            titleList.add("礼包");
            titleList.add("新游");
            titleList.add("客服");
            titleList.add("消息");
            // 未实名则显示实名查询菜单中
            if (!LoginImpl.getInstance().isRealName()) {
                iconList.add(1, ResourceUtil.getResMipmap("wan_float_icon_realname"));
                urlList.add(1, JsonUtils.getStringValue(jsonObj, "h5_realname_url"));
                typeList.add(1, "menu_real_name");
                msgTimeList.add(1, JsonUtils.getStringValue(jsonObj, "last_news_time"));
                titleList.add(1, "实名");
            }
            // create menu list
            setMenuList();
        }
    }

    public List<FloatMenu> getMenuList() {
        // The user may have verified after this object was built. Removing at the same index from
        // menuList and typeList keeps those two aligned. Without data there is no list to trim.
        if (LoginImpl.getInstance().isRealName() && typeList != null) {
            // 已认证则删除实名查询菜单
            for (int i = 0; i <= typeList.size() - 1; i++) {
                if ("menu_real_name".equals(typeList.get(i))) {
                    menuList.remove(i);
                    typeList.remove(i);
                }
            }
        }
        return menuList;
    }

    /**
     * Walks iconList by index, so the other four lists must be at least as long; each index yields
     * one FloatMenu, appended to any menus already present.
     */
    private void setMenuList() {
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        FloatMenu menu;
        boolean hasMsg = false;
        for (int i = 0; i < iconList.size(); i++) {
            menu = new FloatMenu();
            menu.setIcon(iconList.get(i));
            menu.setUrl(urlList.get(i));
            menu.setTime(msgTimeList.get(i));
            menu.setType(typeList.get(i));
            menu.setTitle(titleList.get(i));
            menuList.add(menu);
            // 获取红点
            if (!hasMsg) {
                hasMsg = SpUtil.hasFloatMenuMsg(typeList.get(i), msgTimeList.get(i));
                if (hasMsg) {
                    SpUtil.setFloatMsg(true);
                }
            }
        }
    }

    public boolean isShowClose() {
        return !(TextUtils.isEmpty(String.valueOf(closeLeft)) || TextUtils.isEmpty(String.valueOf(closeRight)));
    }

    public int getCloseLeft() {
        return ResourceUtil.getResMipmap("wan_icon_close_float_right");
    }

    public int getCloseRight() {
        return ResourceUtil.getResMipmap("wan_icon_close_float_left");
    }
}
