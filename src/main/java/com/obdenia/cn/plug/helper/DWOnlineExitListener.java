package com.obdenia.cn.plug.helper;

/**
 * Invoked on the UI thread from the exit dialog's button handlers.
 */
public interface DWOnlineExitListener {
	/**
	 * 
	 * @param value : 为true, 用户已经确认需要关闭, cp需要在cp端退出游戏，否则将会关闭不了。<br>
	 * 			为false,用户取消退出，cp直接将其返回到游戏页面。
	 */
	public void onResult(boolean value);
}
