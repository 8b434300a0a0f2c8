/*
 * Finishes each slide animation started by FloatMoveRunnable. A TranslateAnimation only moves the
 * drawing, so the button's left edge is shifted here by the same slideOffset, and the image and
 * badge are set for the new state. When the button has slid back in, it restarts the shared
 * five-second timer that toggles the slide again.
 */
package com.obdenia.sdk.floatmanage;

import android.view.animation.Animation;

import com.obdenia.sdk.util.Util;
import com.obdenia.usercenter.MessageDandle;

import java.util.Timer;

final class FloatAnimationListener implements Animation.AnimationListener {
    private FloatMoveRunnable owner;
	
    FloatAnimationListener(FloatMoveRunnable owner) {
		super();
		this.owner = owner;
	}

    /*
     * 动画结束在调用这个
     */
	public final void onAnimationEnd(Animation animation) {
		// slidOut was already flipped before the animation started, so true means the button has
		// just slid halfway off-screen.
		if (owner.manager.slidOut) {
			if (owner.manager.side == 0) {
				owner.manager.floatButton.setImageResource(Util.getIdByName(owner.manager.activity, "drawable", "float_btn_left"));				
			} else {
				owner.manager.floatButton.setImageResource(Util.getIdByName(owner.manager.activity, "drawable", "float_btn_right"));				
			}
			
			if (null != owner.manager.badge)
			{
				owner.manager.badge.hide();
			}
			owner.manager.floatButton.setLeft(owner.manager.floatButton.getLeft() + owner.manager.slideOffset);
		} else {
			owner.manager.floatButton.setImageResource(Util.getIdByName(owner.manager.activity, "drawable", "float_btn_img"));
			// Moves back by the offset stored at slide-out. The slide-in animation itself moves 0
			// pixels.
			owner.manager.floatButton.setLeft(owner.manager.floatButton.getLeft() - owner.manager.slideOffset);
			if (null != owner.manager.badge)
			{
				owner.manager.setfloatNew(MessageDandle.totalMesage);
			}

			if (null != FloatViewMangaer.moveTimer) {
				FloatViewMangaer.moveTimer.cancel();
			}
			// A cancelled Timer cannot take new tasks, so a fresh one replaces it.
			FloatViewMangaer.moveTimer = new Timer();
			FloatViewMangaer.moveTimer.schedule(new FlashTimerTask(owner.manager),5000);
		}
	}

	public final void onAnimationRepeat(Animation animation) {

	}

	public final void onAnimationStart(Animation animation) {
	}

}
