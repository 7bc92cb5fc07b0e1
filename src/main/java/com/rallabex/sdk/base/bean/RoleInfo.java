/*
 * Describes the player's role. The setters take the game's values, and getJson copies them into a
 * map with snake_case keys, so roleId becomes role_id. Every field starts as an empty string, so a
 * role with nothing set still yields all eight keys with empty values rather than nulls.
 */
package com.rallabex.sdk.base.bean;

import java.util.HashMap;
import java.util.Map;

public class RoleInfo {
    private String balance = "";
    private String partyName = "";
    private String roleId = "";
    private String roleLevel = "";
    private String roleName = "";
    private String vip = "";
    private String zoneId = "";
    private String zoneName = "";

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public Map<String, Object> getJson() {
        // A new HashMap on every call, so a caller can change the map without touching this
        // object; the key order is not fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("zone_id", zoneId);
        map.put("zone_name", zoneName);
        map.put("party_name", partyName);
        map.put("vip", vip);
        map.put("balance", balance);
        return map;
    }
}
