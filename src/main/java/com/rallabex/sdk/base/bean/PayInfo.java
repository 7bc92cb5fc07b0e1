/*
 * Mutable holder for one payment: order id, amount, item name, ratio, count, description and the
 * role it is for, each with a getter and a setter and no checks on the values. toString puts every
 * field on one line for logging.
 */
package com.rallabex.sdk.base.bean;

public class PayInfo {
    private String orderId;
    private int amount;
    private String itemName;
    private int ratio;
    private int count;
    private String desc;
    private RoleInfo roleInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        // The role is printed through getJson, a map of its eight fields, and as null when it is
        // absent, so a missing role does not throw.
        return "PayInfo{orderId=" + orderId + ", amount=" + amount + ", itemName=" + itemName
                + ", ratio=" + ratio + ", count=" + count + ", desc=" + desc
                + ", roleInfo=" + (roleInfo == null ? null : roleInfo.getJson()) + "}";
    }
}
