/*
 * Defines int status codes as constants: small values for init, register, login and pay mode,
 * four-digit values for recharge results, and 99 for the recharge screen closing.
 */
package com.obdenia.sdk.callback;

/*
 * SDK回调状态码
 */
abstract public class DWCallbackCode {

	/**
	 * 0 is also the default of any int, so an unassigned code compares equal to ERROR.
	 */
	public static final int ERROR = 0;
	public static final int INIT_SUCCESS = 1;
	public static final int INIT_FAILURE = 2;
	public static final int REGISTER_SUCCESS = 3;
	public static final int REGISTER_FAILURE = 4;
	public static final int LOGIN_SUCCESS = 5;
	public static final int LOGIN_FAILURE = 6;

	public static final int WEB_PAY = 7;
	public static final int RQF_PAY = 8;
	
	// 充值回调状态码
	public static final int PAY_CANCEL = 6001; // 取消充值
	/**
	 * The recharge codes are not in numeric order and do not overlap 0 to 8 above.
	 */
	public static final int PAY_FAIL = 4000; // 充值失败
	public static final int PAY_PROGRESS = 8000; // 正在处理
	public static final int PAY_SUCCESS = 9000; // 充值已提交
	public static final int NET_ERROR = 6002; // 网络连接出错
	public static final int PAY_UNKNOWN = 6003; // 充值结果未知
	public static final int PAYVIEW_CLOSE = 99; // 充值界面关闭
}
