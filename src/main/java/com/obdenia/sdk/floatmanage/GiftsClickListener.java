/*
 * Handles a tap on the menu's gifts row. It hides the menu and shows the floating button at the
 * menu's stored position. It then clears the category-1 unread count from the shared MessageDandle
 * totals and opens TileWebColumnActivity with index 1.
 */
package com.obdenia.sdk.floatmanage;

import android.content.Intent;
import android.view.View;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.activity.TileWebColumnActivity;

final class GiftsClickListener implements View.OnClickListener {

	private FloatMenu menu;

	GiftsClickListener(FloatMenu menu) {
		super();
		this.menu = menu;
	}

	public final void onClick(View v) {

		menu.hideFloatMenuView();
		FloatViewMangaer.instance.showFloatButton(menu.posX, menu.posY);
		// With index fixed at 1, only the giftMesage branch below can apply.
		int index = 1;
    	
    	if(index==0&&com.obdenia.usercenter.MessageDandle.accountMesage>0)
    	{
    		com.obdenia.usercenter.MessageDandle.totalMesage-=com.obdenia.usercenter.MessageDandle.accountMesage;
    		com.obdenia.usercenter.MessageDandle.accountMesage=0;
    	}else if(index==1&&com.obdenia.usercenter.MessageDandle.giftMesage>0)
    	{
    		com.obdenia.usercenter.MessageDandle.totalMesage-=com.obdenia.usercenter.MessageDandle.giftMesage;
    		// For example, a total of 6 with 2 gift messages leaves totalMesage 4 and giftMesage
    		// 0. A count of 0 skips this.
    		com.obdenia.usercenter.MessageDandle.giftMesage=0;
    	}else if(index==2&&com.obdenia.usercenter.MessageDandle.gameMesage>0)
    	{
    		com.obdenia.usercenter.MessageDandle.totalMesage-=com.obdenia.usercenter.MessageDandle.gameMesage;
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
