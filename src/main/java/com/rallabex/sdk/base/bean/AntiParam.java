/*
 * Holds five string values behind getters. Only is_adult has a setter, so the other fields get
 * their values from outside this class and are null until then.
 */
package com.rallabex.sdk.base.bean;

public class AntiParam {
    private String has_id_card;
    private String is_adult;
    private String forbid_time;
    private String force_offline;
    private String tips_offline;

    public String getHas_id_card() {
        return has_id_card;
    }

    public String getIs_adult() {
        return is_adult;
    }

    public void setIs_adult(String is_adult) {
        this.is_adult = is_adult;
    }

    public String getForbid_time() {
        return forbid_time;
    }

    public String getForce_offline() {
        return force_offline;
    }

    public String getTips_offline() {
        return tips_offline;
    }
}
