/*
 * Key listener returning false, so key events pass through unhandled.
 */
package com.obdenia.sdk;

import android.view.KeyEvent;
import android.view.View;

final class NoOpKeyListener implements View.OnKeyListener {
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
