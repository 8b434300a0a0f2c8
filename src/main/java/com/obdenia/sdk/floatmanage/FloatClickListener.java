/*
 * Routes a tap on the floating button to toggleFloatAnimation, which slides the button in or out
 * on the UI thread.
 */
package com.obdenia.sdk.floatmanage;

import android.view.View;

final class FloatClickListener implements View.OnClickListener {
    private FloatViewMangaer manager;
	
	FloatClickListener(FloatViewMangaer manager) {
		super();
		this.manager = manager;
	}

	public final void onClick(View v) {
		manager.toggleFloatAnimation();
	}
	
	
}
