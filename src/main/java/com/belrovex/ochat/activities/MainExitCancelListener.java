package com.belrovex.ochat.activities;

import android.content.DialogInterface;

/**
 * Cancel button of the exit dialog. It does nothing, and the dialog just closes.
 */
final class MainExitCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainExitCancelListener(MainActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
