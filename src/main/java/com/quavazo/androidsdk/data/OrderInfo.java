/*
 * Read-only temporary order: an ID, a payer, an item name and a fee, all strings. The class has no
 * setters.
 */
package com.quavazo.androidsdk.data;

/**
 * 临时订单
 */
public class OrderInfo {
	private String orderId;
	private String payerId;
	private String itemName;
	private String reqFee;

	public String getOrderId() {
		return orderId;
	}

	public String getPayerId() {
		return payerId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getReqFee() {
		return reqFee;
	}
}
