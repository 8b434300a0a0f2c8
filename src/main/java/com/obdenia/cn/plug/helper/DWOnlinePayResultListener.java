package com.obdenia.cn.plug.helper;

/**
 * Called with 9000 by AlertDialogRunnable; startChannelPay only logs platform results.
 */
public interface DWOnlinePayResultListener {
	/**
	 *  
	 * @param i : 返回码:<br>
	 * 				i = 9000 支付成功<br>
	 * 
	 * @param message : 结果说明<br>
	 * i = 9000  message="paysuccess"<br>
	 */
	public void onResult(int i,String message);
}
