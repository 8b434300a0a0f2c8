/*
 * Handles a tap on the menu's games row. It hides the menu and shows the floating button at the
 * menu's stored position. It then clears the category-2 unread count from the shared MessageDandle
 * totals and opens TileWebColumnActivity with index 2.
 */
package com.obdenia.sdk.floatmanage;

import android.content.Intent;
import android.view.View;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.activity.TileWebColumnActivity;

final class GamesClickListener implements View.OnClickListener {

	private FloatMenu menu;

	GamesClickListener(FloatMenu menu) {
		super();
		this.menu = menu;
	}

	public final void onClick(View v) {
		menu.hideFloatMenuView();
		FloatViewMangaer.instance.showFloatButton(menu.posX, menu.posY);
		// With index fixed at 2, only the gameMesage branch below can apply.
		int index = 2;
			
		if(index==0&&com.obdenia.usercenter.MessageDandle.accountMesage>0)
    	{
    		com.obdenia.usercenter.MessageDandle.totalMesage-=com.obdenia.usercenter.MessageDandle.accountMesage;
    		com.obdenia.usercenter.MessageDandle.accountMesage=0;
    	}else if(index==1&&com.obdenia.usercenter.MessageDandle.giftMesage>0)
    	{
    		com.obdenia.usercenter.MessageDandle.totalMesage-=com.obdenia.usercenter.MessageDandle.giftMesage;
    		com.obdenia.usercenter.MessageDandle.giftMesage=0;
    	}else if(index==2&&com.obdenia.usercenter.MessageDandle.gameMesage>0)
    	{
    		com.obdenia.usercenter.MessageDandle.totalMesage-=com.obdenia.usercenter.MessageDandle.gameMesage;
    		// For example, a total of 7 with 4 game messages leaves totalMesage 3 and gameMesage
    		// 0. A count of 0 skips this.
    		com.obdenia.usercenter.MessageDandle.gameMesage=0;
    	}else if(index==3&&com.obdenia.usercenter.MessageDandle.msgMesage>0)
    	{
    		com.obdenia.usercenter.MessageDandle.totalMesage-=com.obdenia.usercenter.MessageDandle.msgMesage;
    		com.obdenia.usercenter.MessageDandle.msgMesage=0;
    	}
    	
		
		// Shown again after the counts change, so the button badge uses the lowered totalMesage.
		FloatViewMangaer.instance.showFloatButton(menu.posX, menu.posY);
		Intent intent = new Intent(DWNetPlatform.sActivity,TileWebColumnActivity.class);

		// With CLEAR_TOP, any activities above an existing TileWebColumnActivity are finished
		// before it receives this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index",index);
		DWNetPlatform.sActivity.startActivity(intent);
	}
}
