package com.belrovex.ochat.activities;

import android.content.DialogInterface;

/**
 * Yes button of the fresh-user prompt. It switches to the Me tab, where the profile is filled in.
 */
final class MainEditProfileConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainEditProfileConfirmListener(MainActivity activity_) {
		activity = activity_;
	}

	/**
	 * The dialog closes by itself after the click; only the selected tab changes here.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.meRadio.setChecked(true);
	}
}
