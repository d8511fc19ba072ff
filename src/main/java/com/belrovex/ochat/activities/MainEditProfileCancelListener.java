package com.belrovex.ochat.activities;

import android.content.DialogInterface;

/**
 * No button of the fresh-user prompt. It does nothing, and the dialog just closes.
 */
final class MainEditProfileCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainEditProfileCancelListener(MainActivity activity_) {
		activity = activity_;
	}

	/**
	 * Nothing to do here; the dialog closes by itself after a button click.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
