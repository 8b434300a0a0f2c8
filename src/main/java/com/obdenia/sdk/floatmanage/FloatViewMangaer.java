/*
 * Owns the floating button: a popup holding an ImageView, plus two static menus, one per screen
 * side, created by createFloatButton. The static instance, leftMenu, rightMenu and moveTimer are
 * shared with this package's listeners and runnables, which read and write the position, side,
 * slidOut and badge fields directly. The button rests at x 0 or screenWidth, and a five-second
 * Timer toggles a half-width slide off-screen. createFloatButton must run before refreshBadges,
 * setNew or isFloatHave, since these dereference both menus.
 */
package com.obdenia.sdk.floatmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obdenia.sdk.util.Util;
import com.obdenia.usercenter.MessageDandle;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Timer;

public class FloatViewMangaer {

	static FloatMenu leftMenu = null;
	static FloatMenu  rightMenu = null;
	static Timer moveTimer = null; // 悬浮钮动画定时器
	/**
	 * Set to the most recently constructed manager. The menu listeners and setNew dereference it
	 * directly.
	 */
	static FloatViewMangaer instance = null;
	PopupWindow popupWindow = null;
	public View floatView = null;
	ImageView floatButton = null; // 悬浮钮
	/**
	 * Null until NewBadgeRunnable runs for the first positive count while the button is not slid
	 * out.
	 */
	BadgeView badge = null;
	
	int side = 0; // 0:左 1:右
	private WindowManager windowManager = null;
	int screenWidth = 0; // 屏幕宽度
	int screenHeight = 0; // 屏幕高度

	int posX = 0; // 悬浮钮X坐标
	int posY = 0; // 悬浮钮Y坐标

	/**
	 * True while the button is slid half off-screen. FloatMoveRunnable flips it before each
	 * animation starts.
	 */
	boolean slidOut = false;
	/**
	 * Signed half width from the last slide-out; negative on the left side.
	 */
	int slideOffset = 0;
	Activity activity;
	
	@SuppressWarnings("deprecation")
	public FloatViewMangaer(Activity context) {
		activity = context;
		instance = this;
		windowManager = (WindowManager) activity
				.getSystemService(Service.WINDOW_SERVICE);
		// Display size is read again in showFloatButton.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
	}
	
	/*
	 * 隐藏悬浮钮
	 */
	final void dismissFloatView() {
		try {
			if (popupWindow != null && floatView != null) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Pushes the four per-category counts to both menus, so whichever side opens shows the same
	 * badges.
	 */
	static void refreshBadges(){
    	leftMenu.setMenuAccount(MessageDandle.accountMesage);
    	rightMenu.setMenuAccount(MessageDandle.accountMesage);
    	
    	leftMenu.setMenuGifts(MessageDandle.giftMesage);
    	rightMenu.setMenuGifts(MessageDandle.giftMesage);
    	leftMenu.setMenuGame(MessageDandle.gameMesage);
    	rightMenu.setMenuGame(MessageDandle.gameMesage);
    	leftMenu.setMenuNews(MessageDandle.msgMesage);
    	rightMenu.setMenuNews(MessageDandle.msgMesage);
    	
    }
	
	@SuppressLint("NewApi")
	final void toggleFloatAnimation() {
		if (floatButton != null) {											
			activity.runOnUiThread(new FloatMoveRunnable(this));
		}
	}
	
	/*
	 * 动画显示悬浮球
	 */
	public static void flashFloat(){
		if (FloatViewMangaer.instance != null) {
			FloatViewMangaer.instance.toggleFloatAnimation();
		}
	}

	public static void setNew(){
		instance.setfloatNew(com.obdenia.usercenter.MessageDandle.totalMesage);
		FloatViewMangaer.refreshBadges();

	}
	
	
	/*
	 * 创建悬浮钮
	 */
	public void createFloatButton() {
		
		createFloatView();
		
		leftMenu  = new FloatMenu(this.activity,0);
		rightMenu  = new FloatMenu(this.activity,1);
	}
	
    /*
     * 创建View
     */
	public View createFloatView() {
		
		floatView = LayoutInflater.from(activity).inflate(Util.getIdByName(activity, "layout", "floating"),
				null);
		floatButton = (ImageView) floatView.findViewById(Util.getIdByName(activity, "id", "sy_floatbuttonbg"));
		if (floatButton != null) {
			floatButton.setOnClickListener(new FloatClickListener(this));
		}
		// The button starts unclickable; only FloatMoveRunnable's slide-out makes it clickable.
		floatButton.setClickable(false);
		popupWindow = new PopupWindow(floatView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(false);		
		floatView.setOnTouchListener(new FloatTouchListener(this));
		return floatView;
	}
	
	public void hideFloatButton() {
		stopMove();
		dismissFloatView();
		if (null != leftMenu && null != rightMenu)
		{
			leftMenu.hideFloatMenuView();
			rightMenu.hideFloatMenuView();
		}
		
	}
	
	/*
	 * 是否显示出来
	 */
	public boolean isFloatHave() {
		
		// A hidden button still counts as present, because only the remove methods null these
		// popups.
		if(leftMenu.popupWindowMenu!=null||rightMenu.popupWindowMenu!=null||popupWindow!=null)
		{
			return true;
		}
		return false;
	}
	
	public void removeFloatButton() {
		if (null != leftMenu){
			leftMenu.removeFloatMenuView();
		}
		if (null != rightMenu)
		{
			rightMenu.removeFloatMenuView();
		}
		removeFloatView();
	}
	
	public void removeFloatNew() {
		if (floatButton != null) {

			if (badge != null) {
				badge.hide();
			}

		}
	}

	public void removeFloatView() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * A count of zero or less leaves any visible badge as it is, and so does a slid-out button.
	 */
	public void setfloatNew(int numNew) {
		if (floatButton != null) {
			if (numNew > 0) {
				if (!slidOut) {
					if (badge == null) {

						activity.runOnUiThread(
					            new NewBadgeRunnable(this, numNew));
					} else {										
						activity.runOnUiThread( new UpdateBadgeRunnable(this, numNew));
						
					}
				}
			}
		}
	}		

	/*
	 * 显示悬浮钮
	 */
	public void showFloatButton(int x, int y) {
		if (popupWindow != null && floatView != null) {
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			screenHeight = windowManager.getDefaultDisplay().getHeight();

			posX = x;
			posY = y;
			// For example, with screenWidth 1080, x 539 snaps to 0 (left) and x 540 snaps to 1080
			// (right).
			if (posX < screenWidth / 2) {
				posX = 0;
				side = 0;
			} else if (posX >= screenWidth / 2) {
				posX = screenWidth;
				side = 1;
			}

			if (posY < 0) {
				posY = 0;
			} else if (posY >= screenHeight - floatView.getHeight()) {
				// Keeps the whole button height on screen.
				posY = screenHeight - floatView.getHeight();
			}
			
			if (null != moveTimer)
			{
				moveTimer.cancel();
			}
			
			// The button is always shown resting, so any slid-out state is dropped here, and
			// FloatShowRunnable starts a new timer.
			slidOut = false;
			if(null != floatButton)
				floatButton.setClickable(false);
			
			setfloatNew(com.obdenia.usercenter.MessageDandle.totalMesage);
			activity.runOnUiThread(new FloatShowRunnable(this));
		}
	}

	
	
	public void stopMove(){
		if (null != moveTimer)
		{
			moveTimer.cancel();
		}
	}	
}
