/*
 * Shows an exit confirmation dialog built with CustomDialog and reports the user's choice to an
 * OnlineExitListener: true for the confirm button, false for cancel.
 */
package com.obdenia.cn.plug.external;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

/**
 * 退出/返回的封装类操作
 */
public class Achieveext {
	/**
	 * Static and replaced on every call, so the buttons of an earlier dialog still open would
	 * report to the most recently passed listener.
	 */
	static OnlineExitListener onlineExitListener = null;

	public static void showExitDialog(final Activity activity,
			String texttitle, String textContent,
			OnlineExitListener exitListener) {
		onlineExitListener = exitListener;

		// With a null listener no dialog is shown and only a log line is written.
		if (onlineExitListener == null) {
			Log.v("dwtag", "退出监听为空");
		} else {

			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setMessage(textContent);
			builder.setTitle(texttitle);
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							onlineExitListener.onResult(true);
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							onlineExitListener.onResult(false);
						}
					});

			builder.create().show();
		}

	}

}
