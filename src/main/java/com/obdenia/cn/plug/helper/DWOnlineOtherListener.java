/*
 * Generic callback that carries an integer type and a string value.
 */
package com.obdenia.cn.plug.helper;

/**
 * 其他信息回调接口
 * 
 */
public interface DWOnlineOtherListener {
	public void onResult(int type, String value);

}
