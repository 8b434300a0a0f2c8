/*
 * Handler for the confirm button of the optional update dialog. It hands the stored APK URL to
 * TileWebColumnActivity.jumpUPdataService and then dismisses the dialog.
 */
package com.obdenia.sdk.service;

import android.content.DialogInterface;

import com.obdenia.sdk.activity.TileWebColumnActivity;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	
    private final String url;
	
    UpdateConfirmListener(String url) {
        this.url = url;
      }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TileWebColumnActivity.jumpUPdataService(url);//apk升级
		dialog.dismiss();	
	}
}
