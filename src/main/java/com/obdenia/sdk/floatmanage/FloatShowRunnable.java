/*
 * Shows the floating button's popup on the UI thread at the manager's stored position and resets
 * the button image. It also starts a fresh five-second timer that slides the button out.
 */
package com.obdenia.sdk.floatmanage;

import com.obdenia.sdk.util.Util;

import java.util.Timer;

final class FloatShowRunnable implements Runnable {
	private FloatViewMangaer manager;
		
	FloatShowRunnable(FloatViewMangaer manager){
		super();
		this.manager = manager;
	}
	
   
    public final void run() {
		if (null != FloatViewMangaer.moveTimer) {
			FloatViewMangaer.moveTimer.cancel();
		}
		FloatViewMangaer.moveTimer = new Timer();
		FloatViewMangaer.moveTimer.schedule(new FlashTimerTask(manager),5000);
		
		if (null != manager.floatButton)
	    {
			manager.floatButton.setImageResource(Util.getIdByName(manager.activity, "drawable", "float_btn_img"));			
		}
		
		try {	
			manager.popupWindow.showAsDropDown(manager.floatView);
			// showAsDropDown attaches the popup, then update moves it to the absolute posX, posY.
			// The -1 values keep its current size.
			manager.popupWindow.update(manager.posX, manager.posY, -1, -1);
		} catch (Exception e) {

		}
    }
}
