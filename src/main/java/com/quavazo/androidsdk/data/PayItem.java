/*
 * One purchase record shown as a list row.
 */
package com.quavazo.androidsdk.data;

/**
 * 一条购买记录
 */
public class PayItem {
	private String orderId;
	private String itemName;
	private String reqFee;
	private String status;

	@Override
	public String toString() {
		// For example, "Gem", "6", "OK" and "A1" give "Gem  6元  OK" on one line and "A1" below it.
		return itemName + "  " + reqFee + "元  " + status + "\n" + orderId;
	}
}
