package com.obdenia.cn.plug.helper;

/**
 * DWOnlineHelper and AlertDialogRunnable call this only with code 6.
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
