/*
 * Carries init settings. update_url, agreement_url and show_win are public and are read directly;
 * the other fields are private with getters only, so nothing here writes them. Flags such as
 * is_visitor_mode and is_anti are strings, while update, update_version, show_win and hide_ltd are
 * ints, so callers compare them differently.
 */
package com.rallabex.sdk.base.bean;

public class InitParam {
    private int update;
    private int update_version;
    public String update_url;
    private String update_notice;
    private String is_visitor_mode;
    private String is_anti;
    private String upload_interval_time;
    private String force_read;
    public String agreement_url;
    private String h5_center_url;
    public int show_win;
    private int hide_ltd;

    public int getUpdate() {
        return update;
    }

    public int getUpdate_version() {
        return update_version;
    }

    public String getUpdate_notice() {
        return update_notice;
    }

    public String getIs_visitor_mode() {
        return is_visitor_mode;
    }

    public String getIs_anti() {
        return is_anti;
    }

    public String getUpload_interval_time() {
        return upload_interval_time;
    }

    public String getForce_read() {
        return force_read;
    }

    public String getH5_center_url() {
        return h5_center_url;
    }

    public int getHide_ltd() {
        return hide_ltd;
    }
}
