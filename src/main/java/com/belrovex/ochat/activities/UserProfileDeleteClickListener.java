/*
 * A click only shows a confirmation dialog with yes and no buttons. What follows is left to the
 * DeleteFriendDialogListener and NoOpDialogListener attached to those buttons, and each of them is
 * given this listener.
 */
package com.belrovex.ochat.activities;

import android.app.AlertDialog;
import android.view.View;

import com.belrovex.ochat.R;

final class UserProfileDeleteClickListener implements View.OnClickListener {
	final UserProfileActivity activity;
	
	UserProfileDeleteClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		new AlertDialog.Builder(this.activity)
				.setTitle(this.activity.getString(R.string.please_confirm_title_txt))
				.setMessage(this.activity.getString(R.string.del_confirm_message_txt))
				.setPositiveButton(this.activity.getString(R.string.yes_txt),
						new DeleteFriendDialogListener(this))
				.setNegativeButton(this.activity.getString(R.string.no_txt),
						new NoOpDialogListener(this)).show();
	}
}
