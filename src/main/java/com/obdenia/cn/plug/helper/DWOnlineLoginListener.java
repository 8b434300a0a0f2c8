package com.obdenia.cn.plug.helper;

/**
 * CommunicateServer.checkLogin calls this with 5 (message: the token) or 6; the dialogs with 6.
 */
public interface DWOnlineLoginListener {
	/**
	 * 
	 * @param i : 返回码<br>
	 * 			i=6 为登录失败<br>
	 * @param message : 结果说明<br>
	 */
	public void onResult(int i,String message);
}
