/*
 * Opens the profile editor from the profile screen with the gender field flagged for editing.
 */
package com.belrovex.ochat.ui;

import android.content.Intent;
import android.view.View;

import com.belrovex.ochat.activities.EditProfileActivity;

final class GenderClickListener implements View.OnClickListener
{
	final ProfileFragment owner;
	
	GenderClickListener(final ProfileFragment owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View view)
	{
		// Relies on owner.activity, which ProfileFragment sets in onCreateView, so the listener
		// only works once that has run.
		final Intent intent = new Intent(owner.activity, EditProfileActivity.class);
		intent.putExtra("gender", true);
		owner.startActivity(intent);
	}
}
