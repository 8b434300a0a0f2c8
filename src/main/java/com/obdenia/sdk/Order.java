/*
 * Serializable bean for one purchase: title, cpOrderId, money and cpInfo, with plain getters and
 * setters. PayActivityStarter and WebColumnActivityStarter store it in the static
 * DWNetPlatform.order before starting their activity. toString lists all four fields.
 */
package com.obdenia.sdk;

import java.io.Serializable;

public class Order implements Serializable {
	
	private String title; // 商品名称
	private String cpOrderId; // 订单号
	private float money; // 金额
	private String cpInfo; // cp自定义信息
	public String getCpInfo() {
		return cpInfo;
	}
	
	public String getCpOrderId() {
		return cpOrderId;
	}
	
	public float getMoney() {
		return money;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setCpInfo(String cpInfo) {
		this.cpInfo = cpInfo;
	}
	
	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
	
	public void setMoney(float money) {
		this.money = money;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Order [title=" + title + ", cpOrderId=" + cpOrderId + ", money="
				+ money + ", cpInfo=" + cpInfo + "]";
	}
}
