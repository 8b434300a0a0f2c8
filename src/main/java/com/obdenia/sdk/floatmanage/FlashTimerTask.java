package com.obdenia.sdk.floatmanage;

import android.os.Looper;

import java.util.TimerTask;

final class FlashTimerTask extends TimerTask {

	private FloatViewMangaer manager;
		
	FlashTimerTask(FloatViewMangaer manager){
		super();
		this.manager = manager;
	}
	@Override
		
		public final void run() {
			// Timer threads have no Looper, so one is prepared first. loop() does not return until
			// that looper quits.
			Looper.prepare();
			manager.toggleFloatAnimation(); 	
			Looper.loop();
		}
}
