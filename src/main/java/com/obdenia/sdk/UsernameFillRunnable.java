/*
 * Copies UserCenter.tempRegisterName into LoginActivity.edit_username; post it to the UI thread.
 */
package com.obdenia.sdk;

import com.obdenia.sdk.activity.LoginActivity;
import com.obdenia.usercenter.UserCenter;

final class UsernameFillRunnable implements Runnable {
	
	@Override
	public final void run() {
		LoginActivity.edit_username.setText(UserCenter.tempRegisterName);
	}
	
}
