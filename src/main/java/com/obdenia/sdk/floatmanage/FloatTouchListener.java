/*
 * Drives dragging and tapping on the floating view. A press records the touch point and starting
 * position and cancels the slide timer. Each move shifts the popup by the finger's offset, clamped
 * to the screen. A release after a real move snaps the button to the nearer edge and restarts the
 * timer, and any other release opens the menu on the button's side and hides the button.
 */
package com.obdenia.sdk.floatmanage;

import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

final class FloatTouchListener implements View.OnTouchListener {
	private int downX; // 触摸点相对于视图左上角的X坐标
	private int downY; // 触摸点相对于视图左上角的Y坐标
	
	private boolean moved;
	private FloatViewMangaer manager;
	private int startPosX;
	private int startPosY;

	FloatTouchListener(FloatViewMangaer manager) {
		super();
		this.manager = manager;
		startPosX = this.manager.posX;
		startPosY = this.manager.posY;
		moved = false;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		// 按下鼠标
		case MotionEvent.ACTION_DOWN:
			
			// 下面的x,y为相对于view的坐标
			downX = (int) event.getX();
			downY = (int) event.getY();
			startPosX = manager.posX;
			startPosY = manager.posY;
			moved = false;
			if (FloatViewMangaer.moveTimer != null) {
				FloatViewMangaer.moveTimer.cancel();
				manager.slidOut = false;
			}
			break;
		// 放开鼠标
		case MotionEvent.ACTION_UP:

			// This is true only when a move event came and the dragged position differs from the
			// manager's posX or posY. Dragging from x 300 to 320 snaps; a tap, or a drag ending
			// where it began, opens the menu.
			if ((moved	&& (!moved || startPosX != manager.posX || startPosY != manager.posY)))
			{
				if (null != FloatViewMangaer.moveTimer) {
					FloatViewMangaer.moveTimer.cancel();
				}
				FloatViewMangaer.moveTimer = new Timer();
				FloatViewMangaer.moveTimer.schedule(new FlashTimerTask(manager),5000);

				// Snaps from the last dragged x. With screenWidth 1080, x 400 goes to the left
				// edge 0 and x 600 goes to 1080.
				int posX = startPosX;

				if (posX < manager.screenWidth / 2) {
					posX = 0;
					manager.side = 0;
				} else if (posX >= manager.screenWidth / 2) {
					posX = manager.screenWidth;
					manager.side = 1;
				}

				startPosX = posX;
				manager.posX = posX;
				manager.posY = startPosY;

				manager.popupWindow.update(posX, startPosY, -1,-1);
			}else
			{
				// Places the menu 0.8 of the view's width above the button's y. For example, posY
				// 500 with an 80-pixel view gives 436.
				int posY = (int) (manager.posY - manager.floatView.getWidth() * 0.8);
				
				if (manager.side == 0) {
					FloatViewMangaer.leftMenu.showFloatMenuView(manager.posX, posY);
				} else {
					FloatViewMangaer.rightMenu.showFloatMenuView(manager.posX, posY);
				}
				// The button stays dismissed while the menu shows; the menu's row and back
				// listeners show it again.
				manager.dismissFloatView();
				FloatViewMangaer.refreshBadges();
			}
			
			break;
		// 滑动鼠标
		case MotionEvent.ACTION_MOVE:

			// The popup has already moved by earlier steps, so getX minus downX is the step since
			// the last move. That is why startPosX and startPosY are overwritten with each new
			// position below.
			int dx = (int) (event.getX() - downX);
			int dy = (int) (event.getY() - downY);
			moved = true;
			int posX = startPosX + dx;
			int posY = startPosY + dy;
			// 悬浮球所在地位置不在屏幕内时候归位于屏幕范围内
			if (posX < 0) {
				posX = 0;
			} else if (posX >= manager.screenWidth) {
				posX = manager.screenWidth;
			}

			if (posY < 0) {
				posY = 0;
			} else if (posY >= manager.screenHeight - manager.floatView.getHeight()) {
				// Keeps the whole view height on screen.
				posY = manager.screenHeight - manager.floatView.getHeight();
			}

			// 刷新
			startPosX = posX;
			startPosY = posY;
			manager.popupWindow.update(posX, posY, -1, -1);
			break;
		default:
			break;
		}
		// 如果返回true，onClick()函数无法触发
		return true;
	}
}
