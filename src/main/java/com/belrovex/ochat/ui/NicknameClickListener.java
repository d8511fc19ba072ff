/*
 * Opens the profile editor from the profile screen with the nickname field flagged for editing. It
 * mirrors the gender listener, apart from the extra it sets.
 */
package com.belrovex.ochat.ui;

import android.content.Intent;
import android.view.View;

import com.belrovex.ochat.activities.EditProfileActivity;

final class NicknameClickListener implements View.OnClickListener
{
	final ProfileFragment owner;
	
	NicknameClickListener(final ProfileFragment owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View view)
	{
		// Needs owner.activity, which ProfileFragment sets in onCreateView.
		final Intent intent = new Intent(owner.activity, EditProfileActivity.class);
		intent.putExtra("nick", true);
		owner.startActivity(intent);
	}
}
