/*
 * Gathers shared integer codes: HTTP request kinds, init, register and login outcomes, payment
 * results and SDK state numbers. It also holds mutable static fields for the current SDK and HTTP
 * state and the socket address. Several groups reuse the same numbers (ERROR and HTTP_REGISTER are
 * both 0), so a code only means something together with the channel that carries it.
 */
package com.obdenia.cn.sdk.util;

public class XConfig {
	public static final int ERROR = 0;
	public static final int HTTP_REGISTER = 0;
	public static final int HTTP_LOGIN = 1;
	public static final int HTTP_CREATORDER = 2;
	public static final int HTTP_PAY = 3;
	
	public static final int HTTP_DEVINFO = 10;
	public static final int HTTP_ITEMID = 11;
	public static final int HTTP_ROLEINFO = 12;
	
	// 初始化成功
	public static final int INIT_SUCCESS = 1;
	// 初始化失败
	public static final int INIT_FAILURE = 2;
	// 注册成功
	public static final int REGISTER_SUCCESS = 3;
	// 注册失败
	public static final int REGISTER_FAILURE = 4;
	// 登录成功
	public static final int LOGIN_SUCCESS = 5;
	// 登录失败
	public static final int LOGIN_FAILURE = 6;
	// 网页充值
	public static final int WEB_PAY = 7;
	
	// 关闭充值窗口
	public static final int PAYVIEW_CLOSE = 99;

	public static final int RQF_PAY = 8;
	// 支付成功
	public static final int PAY_SUCCESS = 9000;
	// 支付失败
	public static final int PAY_FAIL = 4000;
	//支付取消
	public static final int PAY_CANCEL = 6001;
	//支付正在处理中
	public static final int PAY_PROGRESS = 8000;
	
	//网络连接错误
	public static final int NET_ERROR = 6002;
	
	// 未知原因
	public static final int PAY_UNKNOWN = 6003;

	// sdk状态
	public static final int STATE_INIT = 0;
	public static final int STATE_REGISTER = 1;
	public static final int STATE_LOGIN = 2;
	public static final int STATE_EXIT = 4;
	public static final int STATE_PAY = 3;


	/**
	 * Starts at -1, meaning no request has set it yet; CommunicateServer also writes numbers
	 * outside the STATE_* set here, such as 9, 11, 20, 22, 24 and 25.
	 */
	public static int CUR_SDKState = -1;

	// 当前HTTP请求阶段
	public static int CUR_HTTPState = -1;

	// socket地址，由配置文件(setting.txt)给出
	public static String socketIp = null;
	public static int socketPort = -1;

}
