/*
 * Handles the decline button of the recommended-update dialog by letting the caller's flow
 * continue through the callback, without starting any download.
 */
package com.belrovex.ochat.modules.update;

import android.content.DialogInterface;

import com.belrovex.ochat.modules.update.UpdateDialog.Callback;

final class CancelClickListener implements DialogInterface.OnClickListener {
	Callback callback;
	UpdateDialog owner;

	CancelClickListener(UpdateDialog owner, Callback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.callback.proceed();
	}
}
