/*
 * Builds one popup menu from a right-hand layout when type is 1, or a left-hand layout for any
 * other value. It has a back row and four category rows, and each row gets a click listener
 * holding this menu. posX and posY keep where the menu was last placed, and the row listeners read
 * them to put the floating button back there. Each setMenu* method creates a count badge on its
 * row the first time a positive count arrives, updates it later, and hides it for zero or below.
 * Showing is posted to the UI thread through MenuShowRunnable.
 */
package com.obdenia.sdk.floatmanage;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obdenia.sdk.util.Util;
import com.readystatesoftware.viewbadger.BadgeView;

public class FloatMenu {
	/**
	 * Nulled only by removeFloatMenuView. FloatViewMangaer.isFloatHave treats non-null as the menu
	 * still existing.
	 */
	public PopupWindow popupWindowMenu = null;
	
	private RelativeLayout accountsLayout = null;//账户信息
	private RelativeLayout giftsLayout = null;//我的礼包
	private RelativeLayout gamesLayout = null;//我的游戏
	private RelativeLayout newsLayout = null;
	/**
	 * Re-read by MenuShowRunnable on each show, to keep the menu on screen.
	 */
	int screenHeight = 0; // 屏幕高度
	WindowManager windowManager;
	public View floatMenuV = null; // 菜单
	/**
	 * Written by MenuShowRunnable after clamping, through setMenuPos.
	 */
	int posX = 0; // 屏幕左上角X坐标
	int posY = 0; // 屏幕左上角Y坐标
	/**
	 * FloatViewMangaer creates one menu with 0 and one with 1.
	 */
	public int floatType = 0;
	private Activity activity =null;
	
	/**
	 * Each badge is created on the first positive count for its row and reused afterwards.
	 */
	private BadgeView badgeAccount = null;
	private BadgeView badgeGifts = null;
	private BadgeView badgeGame = null;
	private BadgeView badgeNew = null;
	
	public FloatMenu(Activity act,int type){
		activity = act;
		floatType=type;
		
		windowManager = (WindowManager) activity
				.getSystemService(Service.WINDOW_SERVICE);
		
		if(floatType==1)
		{
			floatMenuV = LayoutInflater.from(act).inflate(Util.getIdByName(activity, "layout", "sy_floating_menu_right"), null);
		}else{
			floatMenuV = LayoutInflater.from(act).inflate(Util.getIdByName(activity, "layout", "sy_floating_menu"), null);
			
		}
		
		if (null == floatMenuV)
		{
			System.out.println("************floatnull");
		}
		
		// The back row and all four category rows are looked up inside the title layer view, so
		// both layouts must nest them there.
		RelativeLayout layerLayout = (RelativeLayout)floatMenuV.findViewById(Util.getIdByName(activity, "id", "sy_title_layer"));
		
		LinearLayout backLayout = (LinearLayout) layerLayout.findViewById(Util.getIdByName(activity, "id", "sy_back"));
		
		//点击关闭的提示符
		backLayout.setOnClickListener(new MenuBackClickListener(this));
		
		accountsLayout = (RelativeLayout) layerLayout.findViewById(Util.getIdByName(activity, "id", "check_accounts"));
		
		accountsLayout.setOnClickListener(new AccountsClickListener(this));
		
		giftsLayout = (RelativeLayout) layerLayout.findViewById(Util.getIdByName(activity, "id", "check_gifts"));
		
		giftsLayout.setOnClickListener(new GiftsClickListener(this));
		
		gamesLayout = (RelativeLayout) layerLayout.findViewById(Util.getIdByName(activity, "id", "check_games"));
		
		gamesLayout.setOnClickListener(new GamesClickListener(this));
		
		newsLayout = (RelativeLayout) layerLayout.findViewById(Util.getIdByName(activity, "id", "check_news"));
		
		newsLayout.setOnClickListener(new NewsClickListener(this));
		
		
		// The focusable flag passed here is turned off below, so the popup does not take key focus
		// from the window beneath.
		popupWindowMenu = new PopupWindow(floatMenuV,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindowMenu.setTouchable(true);
		popupWindowMenu.setFocusable(false);
	}
	
	/**
	 * Dismisses but keeps the popup and view, so showFloatMenuView can show them again.
	 */
	public void hideFloatMenuView() {
		if (popupWindowMenu != null && floatMenuV != null) {
			popupWindowMenu.dismiss();
			
		}
	}

	/**
	 * After this, showFloatMenuView and hideFloatMenuView do nothing, since both require
	 * popupWindowMenu and floatMenuV to be non-null.
	 */
	public void removeFloatMenuView() {
		if (floatMenuV != null) {
			floatMenuV = null;
		}
		if (popupWindowMenu != null) {
			popupWindowMenu.dismiss();
			popupWindowMenu = null;
		}
	}
	
	/**
	 * For example, 3 shows "3" on the accounts row, while 0 or less hides an existing badge and
	 * creates none.
	 */
	public void setMenuAccount(int count){
		
		if (accountsLayout != null) {

			
			if (count > 0) {
				if(badgeAccount==null)
				{
					badgeAccount = new BadgeView(activity, accountsLayout);
					badgeAccount.setText(count+"");
					badgeAccount.setBadgeMargin(0,0);
					// 显示
					badgeAccount.show();
				}
				else
				{
					badgeAccount.setText(count+"");
					badgeAccount.setBadgeMargin(0,0);
					// 显示
					badgeAccount.show();
				}
				
			} else {
				if(badgeAccount!=null)
				{
					badgeAccount.hide();
				}
			}

		}
	}	public void setMenuGame(int count){
		
		if (gamesLayout != null) {

			
			if (count > 0) {
				if(badgeGame==null)
				{
					badgeGame = new BadgeView(activity, gamesLayout);
					badgeGame.setText(count+"");
					badgeGame.setBadgeMargin(0, 0);
					// 显示
					badgeGame.show();
				}
				else
				{
					badgeGame.setText(count+"");
					badgeGame.setBadgeMargin(0, 0);
					// 显示
					badgeGame.show();
				}
				
			} else {
				if(badgeGame!=null)
				{
					badgeGame.hide();
				}
			}

		}
	}
	public void setMenuGifts(int count){
		
		if (giftsLayout != null) {

			
			if (count > 0) {
				if(badgeGifts==null)
				{
					badgeGifts = new BadgeView(activity, giftsLayout);
					badgeGifts.setText(count+"");
					badgeGifts.setBadgeMargin(0, 0);
					// 显示
					badgeGifts.show();
				}
				else
				{
					badgeGifts.setText(count+"");
					badgeGifts.setBadgeMargin(0, 0);
					// 显示
					badgeGifts.show();
				}
				
			} else {
				if(badgeGifts!=null)
				{
					badgeGifts.hide();
				}
			}
		}
		
	}
	public void setMenuNews(int count){
		
		if (newsLayout != null) {

			
			if (count > 0) {
				if(badgeNew==null)
				{
					badgeNew = new BadgeView(activity, newsLayout);
					badgeNew.setText(count+"");
					badgeNew.setBadgeMargin(0, 0);
					// 显示
					badgeNew.show();
				}
				else
				{
					badgeNew.setText(count+"");
					badgeNew.setBadgeMargin(0, 0);
					// 显示
					badgeNew.show();
				}
				
			} else {
				if(badgeNew!=null)
				{
					badgeNew.hide();
				}
			}
		}
		
	}
	public void setMenuPos(int x,int y){
		posX = x;
		posY = y;
		
	}
	
	/**
	 * The clamped position is stored only when the runnable runs on the UI thread, not at this
	 * call.
	 */
	public void showFloatMenuView(int x,int y){
		if (popupWindowMenu != null && floatMenuV != null) {
		
			activity.runOnUiThread(new MenuShowRunnable(this,x, y));
		}
	}
}
