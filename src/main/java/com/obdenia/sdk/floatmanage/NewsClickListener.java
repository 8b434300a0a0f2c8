/*
 * Handles a tap on the menu's news row. It hides the menu and clears the category-3 unread count
 * from the shared MessageDandle totals. It then shows the floating button at the menu's stored
 * position and opens TileWebColumnActivity with index 3.
 */
package com.obdenia.sdk.floatmanage;

import android.content.Intent;
import android.view.View;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.activity.TileWebColumnActivity;

final class NewsClickListener implements View.OnClickListener {

	private FloatMenu menu;

	NewsClickListener(FloatMenu menu) {
		super();
		this.menu = menu;
	}

	public final void onClick(View v) {
		menu.hideFloatMenuView();
		// With index fixed at 3, only the msgMesage branch below can apply.
		int index = 3;
    	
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
    		com.obdenia.usercenter.MessageDandle.gameMesage=0;
    	}else if(index==3&&com.obdenia.usercenter.MessageDandle.msgMesage>0)
    	{
    		com.obdenia.usercenter.MessageDandle.totalMesage-=com.obdenia.usercenter.MessageDandle.msgMesage;
    		// For example, a total of 5 with 5 news messages leaves totalMesage 0 and msgMesage 0.
    		// A count of 0 skips this.
    		com.obdenia.usercenter.MessageDandle.msgMesage=0;
    	}
    	
		// Runs once, after the counts change, so the button badge uses the lowered total.
		FloatViewMangaer.instance.showFloatButton(menu.posX, menu.posY);
		
		Intent intent = new Intent(DWNetPlatform.sActivity,TileWebColumnActivity.class);

		// With CLEAR_TOP, any activities above an existing TileWebColumnActivity are finished
		// before it receives this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index",index);
		DWNetPlatform.sActivity.startActivity(intent);

	}

}
