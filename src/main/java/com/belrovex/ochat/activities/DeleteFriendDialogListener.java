/*
 * Dialog button listener that reaches the profile activity through the delete-click listener that
 * owns it, and calls requestFriendAction(false) to delete the friend.
 */
package com.belrovex.ochat.activities;

import android.content.DialogInterface;

final class DeleteFriendDialogListener implements DialogInterface.OnClickListener {

	final UserProfileDeleteClickListener owner;

	DeleteFriendDialogListener(UserProfileDeleteClickListener parent) {
		
		owner = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		owner.activity.requestFriendAction(false);
	}
}
