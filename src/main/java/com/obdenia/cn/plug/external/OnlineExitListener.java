package com.obdenia.cn.plug.external;

/**
 * 退出监听器
 * 
 */
public interface OnlineExitListener {
	
	/**
	 *回调方法:
	 * @param value : 
	 * 返回true 为用户选择了退出游戏, 此时需要调用cp回调方法,在里面退出游戏. <br>
	 * 返回false 为用户选择了不退出游戏 
	 * 
	 */
	void onResult(boolean value);
}
