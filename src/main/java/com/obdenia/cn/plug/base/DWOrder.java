/*
 * Process-wide holder for the order number from the channel server. createOrderUrl sets it just
 * before it starts channel pay.
 */
package com.obdenia.cn.plug.base;

/**
 * 渠道服务器为当前CP订单生成的DW订单号（CommunicateServer.createOrderUrl 设置）。
 */
public class DWOrder {

	private static DWOrder dwOrder = null;

	private String dwOrderId;

	public static DWOrder getInstance() {
		if (dwOrder == null) {
			dwOrder = new DWOrder();
		}
		return dwOrder;
	}

	public String getDwOrderId() {
		return dwOrderId;
	}

	/**
	 * Only the latest order ID is kept; each successful createOrderUrl overwrites it.
	 */
	public void setDwOrderId(String dwOrderId) {
		this.dwOrderId = dwOrderId;
	}
}
