/*
 * Holds the one pending game-side order. creatNewOrder sets all four fields at once, and
 * CommunicateServer.createOrderUrl reads them when it asks the channel server for an order number.
 * The instance is created on the first getInstance call.
 */
package com.obdenia.cn.plug.base;

/**
 * CP（游戏方）订单：金额、CP订单号、商品名称、透传字段。
 */
public class CPOrder {

	private static CPOrder cpOrder = null;

	private String money;
	private String cp_orderId;
	private String order_title;
	private String cp_info;

	public static CPOrder getInstance() {
		if (cpOrder == null) {
			cpOrder = new CPOrder();
		}
		return cpOrder;
	}

	/**
	 * Replaces the previous order completely. If this is called again before createOrderUrl builds
	 * its request, the newer values are the ones sent.
	 */
	public void creatNewOrder(String money, String cpOrderId, String title, String cpInfo) {
		this.money = money;
		this.cp_orderId = cpOrderId;
		this.order_title = title;
		this.cp_info = cpInfo;
	}

	public String getMoney() {
		return money;
	}

	public String getCp_orderId() {
		return cp_orderId;
	}

	public String getOrder_title() {
		return order_title;
	}

	public String getCp_info() {
		return cp_info;
	}
}
