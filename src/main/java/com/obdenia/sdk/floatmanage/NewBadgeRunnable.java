/*
 * Creates the floating button's badge on the UI thread and shows the count as text. Because the
 * badge is stored in the manager, later counts go through UpdateBadgeRunnable.
 */
package com.obdenia.sdk.floatmanage;

import com.readystatesoftware.viewbadger.BadgeView;

final class NewBadgeRunnable implements Runnable{
	private FloatViewMangaer manager;
	private final int count;
		
	NewBadgeRunnable(FloatViewMangaer manager,int count){
		super();
		this.manager = manager;
		this.count = count;
	}
	
   
    public final void run() {
		manager.badge = new BadgeView(manager.activity, manager.floatButton);
		manager.badge.setText(count + "");
		manager.badge.setBadgeMargin(0,0);
		// 显示
		manager.badge.show();
    }
}
