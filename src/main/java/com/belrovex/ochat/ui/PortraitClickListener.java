/*
 * Launches the picture picker popup when the portrait row is tapped, asking for a result with
 * request code 1.
 */
package com.belrovex.ochat.ui;

import android.content.Intent;
import android.view.View;

import com.belrovex.ochat.activities.SelectPicPopupWindow;

final class PortraitClickListener implements View.OnClickListener
{
	final ProfileFragment owner;
	
	PortraitClickListener(final ProfileFragment owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View view)
	{
		final Intent intent = new Intent(owner.getActivity(), SelectPicPopupWindow.class);
		// The call goes through the hosting activity, so the activity's onActivityResult receives
		// the result, not the fragment's.
		owner.getActivity().startActivityForResult(intent, 1);
	}
}
