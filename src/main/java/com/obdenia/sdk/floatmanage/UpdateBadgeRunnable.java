/*
 * Sets the existing button badge to a new count and shows it, on the UI thread. It requires badge
 * to be non-null.
 */
package com.obdenia.sdk.floatmanage;

final class UpdateBadgeRunnable implements Runnable{
	private FloatViewMangaer manager;
	private final int count;
		
	UpdateBadgeRunnable(FloatViewMangaer manager,int count){
		super();
		this.manager = manager;
		this.count = count;
	}
	
   
    public final void run() {
		manager.badge.setText(count + "");
		manager.badge.setBadgeMargin(0,0);
		manager.badge.show();	
    }
}
