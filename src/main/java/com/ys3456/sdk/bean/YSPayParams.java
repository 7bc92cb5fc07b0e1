/*
 * Mutable holder for one payment request, filled through setters; it keeps each value exactly as
 * given, with no checks on ranges or nulls.
 */
package com.ys3456.sdk.bean;

/**
 * 支付参数：amount单位为分（0时由用户输入金额），count为游戏币数量，ratio为兑换比例
 */
public class YSPayParams {
	private String customParam;
	private String itemName;
	private int amount;
	private int count;
	private int ratio;

	public String getCustomParam() {
		return customParam;
	}

	public void setCustomParam(String customParam) {
		this.customParam = customParam;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
}
