/*
 * Passes every click to the profile screen's requestFriendAction with true, so the request is
 * built in UserProfileActivity.
 */
package com.belrovex.ochat.activities;

import android.view.View;

/**
 * Sends a friend request to the profile's user.
 */
final class UserProfileAddFriendClickListener implements View.OnClickListener {
	final UserProfileActivity activity;
	
	UserProfileAddFriendClickListener(UserProfileActivity activity_) {
		activity = activity_;
	}
	

	@Override
	public final void onClick(View view) {
            activity.requestFriendAction(true);
	}
}
