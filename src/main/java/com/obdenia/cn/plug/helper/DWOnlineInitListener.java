package com.obdenia.cn.plug.helper;

/**
 * Called once per init on the UI thread, before platform init has confirmed success.
 */
public interface DWOnlineInitListener {
	/**
	 * 初始化结果回调:<br>
	 * "success" 表示init成功<br>
	 * (注:"success"是String,要用双引号)
	 * @param message
	 *            : 成功为"success" <br>
	 */
	public void onResponse(String message);

}
