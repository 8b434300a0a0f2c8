/* Stand-in for the SwiftPass (WFT) pay SDK's pay request (the SDK is not available here). */
package com.switfpass.pay.bean;

public class RequestMsg {
	private double money;
	private String tokenId;
	private String outTradeNo;
	private String tradeType;

	public void setMoney(double money) {
		this.money = money;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public double getMoney() {
		return money;
	}

	public String getTokenId() {
		return tokenId;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public String getTradeType() {
		return tradeType;
	}
}
