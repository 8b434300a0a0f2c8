/*
 * Callback that DWOnlineHelper.switchAccount calls to signal a logout.
 */
package com.obdenia.cn.plug.helper;

public interface DWOnlineLogoutListener {

	/**
	 * 游戏注销回调函数,需要回到游戏的登录页面<br>
	 * 
	 */
	public void onLoginOut();
}
