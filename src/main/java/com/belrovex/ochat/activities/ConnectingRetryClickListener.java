/*
 * Dialog button listener that calls retryAlloc on the activity reached through the owning task,
 * whatever button index is passed.
 */
package com.belrovex.ochat.activities;

import android.content.DialogInterface;

final class ConnectingRetryClickListener implements DialogInterface.OnClickListener {
	final ConnectingActivity.AllocServerTask owner;
	
	ConnectingRetryClickListener(ConnectingActivity.AllocServerTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//retry
		owner.activity.retryAlloc();
	}

}
