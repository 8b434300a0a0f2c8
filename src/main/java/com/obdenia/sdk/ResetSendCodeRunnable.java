/*
 * Unchecks LoginActivity.register_SendCode; view changes belong on the UI thread.
 */
package com.obdenia.sdk;

import com.obdenia.sdk.activity.LoginActivity;

final class ResetSendCodeRunnable implements Runnable {
	
	@Override
	public final void run() {
		LoginActivity.register_SendCode.setChecked(false);
	}
	
}
