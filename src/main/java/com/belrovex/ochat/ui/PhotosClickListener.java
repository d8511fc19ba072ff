/*
 * Opens the photo list screen from the profile screen, passing the fragment's photos under the
 * "list" extra and the signed-in user's uid.
 */
package com.belrovex.ochat.ui;

import android.content.Intent;
import android.view.View;

import com.belrovex.ochat.activities.UserPhotoListActivity;
import com.belrovex.ochat.share.AppGlobals;

import java.util.ArrayList;

final class PhotosClickListener implements View.OnClickListener
{
	final ProfileFragment owner;
	
	PhotosClickListener(final ProfileFragment owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View view)
	{
		final Intent intent = new Intent(owner.activity, UserPhotoListActivity.class);
		final ArrayList list = new ArrayList();
		list.add(owner.photos);
		intent.putParcelableArrayListExtra("list", list);
		// The uid comes from the global profile, so this screen is opened for the signed-in user's
		// own photos.
		intent.putExtra("uid", AppGlobals.userProfile.uid);
		owner.startActivity(intent);
	}
}
