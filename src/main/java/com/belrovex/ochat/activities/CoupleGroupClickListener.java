/*
 * Click listener for the send-message button that asks the profile activity to get or create the
 * two-person chat group.
 */
package com.belrovex.ochat.activities;

import android.view.View;

final class CoupleGroupClickListener implements View.OnClickListener {

	final UserProfileActivity activity;

	CoupleGroupClickListener(UserProfileActivity act) {
		
		activity = act;
	}

	@Override
	public final void onClick(View view) {

		activity.requestCoupleGroup();
	}
}
