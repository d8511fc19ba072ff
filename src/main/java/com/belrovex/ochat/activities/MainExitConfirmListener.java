package com.belrovex.ochat.activities;

import android.content.DialogInterface;

/**
 * Confirm button of the exit dialog. It switches back to the hall tab.
 */
final class MainExitConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainExitConfirmListener(MainActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.hallRadio.setChecked(true);
	}
}
