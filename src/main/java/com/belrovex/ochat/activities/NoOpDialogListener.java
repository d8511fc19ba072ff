/*
 * Dialog button listener whose click takes no action of its own.
 */
package com.belrovex.ochat.activities;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

	final UserProfileDeleteClickListener owner;

	NoOpDialogListener(UserProfileDeleteClickListener parent) {
		
		owner = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
