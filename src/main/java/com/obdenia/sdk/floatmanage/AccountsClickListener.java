/*
 * Handles a tap on the menu's accounts row. It hides the popup menu and shows the floating button
 * at the menu's stored position. It then clears the category-0 unread count from the shared
 * MessageDandle totals and opens TileWebColumnActivity with that index from
 * DWNetPlatform.sActivity.
 */
package com.obdenia.sdk.floatmanage;

import android.content.Intent;
import android.view.View;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.activity.TileWebColumnActivity;

final class AccountsClickListener implements View.OnClickListener {

	private FloatMenu menu;

	AccountsClickListener(FloatMenu menu) {
		super();
		this.menu = menu;
	}

	public final void onClick(View v) {

		menu.hideFloatMenuView();
		FloatViewMangaer.instance.showFloatButton(menu.posX, menu.posY);
		// With index fixed at 0, only the accountMesage branch below can apply; the same block
		// runs with 1, 2 and 3 in the other row listeners.
		int index = 0;
		
    	
    	if(index==0&&com.obdenia.usercenter.MessageDandle.accountMesage>0)
    	{
    		// For example, a total of 5 with 2 account messages leaves totalMesage 3 and
    		// accountMesage 0. A count of 0 skips this.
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
    		com.obdenia.usercenter.MessageDandle.msgMesage=0;
    	}
    	
		// Called again after the counts change, so setfloatNew inside showFloatButton sees the
		// lowered totalMesage.
		FloatViewMangaer.instance.showFloatButton(menu.posX, menu.posY);
		Intent intent = new Intent(DWNetPlatform.sActivity,TileWebColumnActivity.class);

		// With CLEAR_TOP, any activities above an existing TileWebColumnActivity in the task are
		// finished before it receives this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index",index);
		DWNetPlatform.sActivity.startActivity(intent);
		
		
		
	}

}
