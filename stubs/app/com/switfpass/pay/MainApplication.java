/* Stand-in for the SwiftPass (WFT) pay SDK's constants (the SDK is not available here). */
package com.switfpass.pay;

public class MainApplication {
	/** Trade type of the WeChat H5 (wap) pay. */
	public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
