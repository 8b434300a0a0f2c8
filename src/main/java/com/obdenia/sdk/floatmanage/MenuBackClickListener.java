/*
 * Closes the menu from its back row. It brings the floating button back just below where the menu
 * sat and sets its badge from UserCenter.messagenum.
 */
package com.obdenia.sdk.floatmanage;

import android.view.View;

import com.obdenia.usercenter.UserCenter;

final class MenuBackClickListener implements View.OnClickListener {
	private FloatMenu menu;

	MenuBackClickListener(FloatMenu menu) {
		super();
		this.menu = menu;
	}

	public final void onClick(View v) {
		FloatViewMangaer manager = FloatViewMangaer.instance;
		int posY;

		if (manager.floatView != null) {
			// Adds 0.8 of the view's height, mirroring the 0.8 of its width that
			// FloatTouchListener subtracted when opening the menu.
			posY = (int) (manager.floatView.getHeight() * 0.8);
		} else {
			posY = 0;
		}
		posY += menu.posY;
		
		
		manager.showFloatButton(menu.posX, posY);
		menu.hideFloatMenuView();
		
		manager.setfloatNew(UserCenter.messagenum);
	}
}
