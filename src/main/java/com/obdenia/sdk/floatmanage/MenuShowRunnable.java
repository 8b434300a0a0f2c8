/*
 * On the UI thread, clamps the requested y so the menu's measured height fits on screen. It stores
 * that as the menu's position, then attaches the popup and moves it there.
 */
package com.obdenia.sdk.floatmanage;

final class MenuShowRunnable implements Runnable {
	private final int x,y;
	private FloatMenu menu;
		
	MenuShowRunnable(FloatMenu menu,int x,int y){
		super();
		this.menu=menu;
		this.x=x;
		this.y=y;
	}
	
   
    public final void run() {
    	int posX=x;
    	int posY=y;
    	menu.screenHeight = menu.windowManager.getDefaultDisplay().getHeight();
	
		if (posY < 0) {
			posY = 0;
		} else if (posY >= menu.screenHeight - menu.floatMenuV.getMeasuredHeight()) {
			posY = menu.screenHeight - menu.floatMenuV.getMeasuredHeight();
		}
		menu.setMenuPos(posX, posY);
		
		menu.popupWindowMenu.showAsDropDown(menu.floatMenuV);
		menu.popupWindowMenu.update(posX, posY, -1, -1);
		
    }
}
