/*
 * Handles acceptance in the recommended-update dialog. The download is requested before the
 * callback runs, so the caller continues only after the URL has been handed to the download
 * helper.
 */
package com.belrovex.ochat.modules.update;

import android.content.DialogInterface;

import com.belrovex.ochat.modules.update.UpdateDialog.Callback;
import com.belrovex.ochat.share.AppGlobals;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	Callback callback;
	UpdateDialog owner;
	String url;

	UpdateClickListener(UpdateDialog owner, String url, Callback callback) {
		this.owner = owner;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppGlobals.downloadHelper.startDownload(this.url);
		this.callback.proceed();
	}
}
