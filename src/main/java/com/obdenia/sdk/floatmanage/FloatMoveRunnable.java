/*
 * Runs on the UI thread to flip the floating button between resting on screen and slid half its
 * width toward its side. It then starts a 500 ms TranslateAnimation, and the animation's listener
 * sets the final position. On slide-out it hides the badge, swaps to the side image and records
 * the offset in the manager.
 */
package com.obdenia.sdk.floatmanage;

import android.view.animation.TranslateAnimation;

import com.obdenia.sdk.util.Util;

final class FloatMoveRunnable implements Runnable {
	FloatViewMangaer manager;
		
	FloatMoveRunnable(FloatViewMangaer manager){
		this.manager = manager;
	}
	
	@Override
	public final void run() {
		int slideOffset = 0;
		manager.slidOut = !manager.slidOut;
		if (manager.slidOut) {
			manager.removeFloatNew();
			if (manager.side == 0) {
				manager.floatButton.setImageResource(Util.getIdByName(manager.activity, "drawable", "float_btn_left"));
			} else {
				manager.floatButton.setImageResource(Util.getIdByName(manager.activity, "drawable", "float_btn_right"));
			}
			manager.floatButton.setClickable(true);
			if (manager.side == 0) {
				// For example, a 100-pixel-wide button gets -50 on the left side and +50 on the
				// right.
				slideOffset = -manager.floatButton.getWidth() / 2;
			} else {
				slideOffset = (manager.floatButton.getWidth() / 2);
			}
			manager.slideOffset = slideOffset;
		} else {
			manager.floatButton.setClickable(false);
		}
		// When sliding back in, slideOffset stays 0, so this moves nothing and
		// FloatAnimationListener shifts the button back.
		TranslateAnimation animation = new TranslateAnimation(0, slideOffset, 0, 0);
		animation.setAnimationListener(new FloatAnimationListener(this));
		animation.setDuration(500);
		manager.floatButton.startAnimation(animation);
	}
}
