/*
 * Download-complete receiver bound to an UpdataService. It looks up the finished download's file
 * URI and, when there is one, opens the package installer on it.
 */
package com.obdenia.sdk.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 下载完成后打开安装界面
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {
	private final UpdataService service;

	DownloadCompleteReceiver(UpdataService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the extra is missing, -1 is used. The download lookup then has no match and returns
		// null, so no installer opens.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		Uri apk = service.downloadManager.getUriForDownloadedFile(id);
		if (apk != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(apk, "application/vnd.android.package-archive");
			// NEW_TASK is needed because the activity is started from a Service context.
			// GRANT_READ lets the installer read the content URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			service.startActivity(install);
		}
	}
}
