/*
 * Static holder for at most one progress dialog. show dismisses any current dialog before making
 * the next one, and dismiss clears the reference.
 */
package com.quavazo.androidsdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框：同一时间只有一个
 */
public class LoadingDialog {
	private static ProgressDialog dialog;

	public static void show(Context context, String message, boolean cancelable) {
		// Dismissing first makes sure a second show never leaves an earlier dialog on screen.
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
