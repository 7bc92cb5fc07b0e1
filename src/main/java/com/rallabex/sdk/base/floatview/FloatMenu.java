/*
 * Plain holder for one menu item: an int icon resource id plus url, time, type and title strings,
 * each with a getter and a setter. It has no logic; icon is 0 and the strings are null until set.
 */
package com.rallabex.sdk.base.floatview;

/**
 * 悬浮菜单项
 */
public class FloatMenu {
    private int icon;
    private String url;
    private String time;
    private String type;
    private String title;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
