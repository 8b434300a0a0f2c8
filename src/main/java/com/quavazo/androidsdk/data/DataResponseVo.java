package com.quavazo.androidsdk.data;

/**
 * 临时订单接口的返回：status 为 OK 或 ERROR
 */
public class DataResponseVo {
	private String status;
	private OrderInfo data;

	public String getStatus() {
		return status;
	}

	public OrderInfo getData() {
		return data;
	}
}
