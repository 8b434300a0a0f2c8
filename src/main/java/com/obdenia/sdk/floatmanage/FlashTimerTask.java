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
			// Timer threads have no Looper, so one is prepared first. It quits once what was posted to
			// it is done, so loop() returns and the timer thread is free again.
			Looper.prepare();
			manager.toggleFloatAnimation(); 	
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
}
