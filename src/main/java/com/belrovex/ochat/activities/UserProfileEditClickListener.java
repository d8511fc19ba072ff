package com.belrovex.ochat.activities;

import android.view.View;

/**
 * Puts the profile screen into edit mode.
 */
final class UserProfileEditClickListener implements View.OnClickListener {
	final UserProfileActivity activity;
	
	UserProfileEditClickListener(UserProfileActivity activity_) {
		activity = activity_;
	}
	

	@Override
	public final void onClick(View view) {
            activity.setEditable(true);
	}
}
