/*
 * Click listener for the profile's photo strip. It opens the photo grid screen for the profile's
 * uid and passes the activity's current photo list.
 */
package com.belrovex.ochat.activities;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class OpenPhotoListListener implements android.view.View.OnClickListener {

	final UserProfileActivity activity;

	OpenPhotoListListener(UserProfileActivity act) {
		
		activity = act;
	}

	@Override
	public final void onClick(View view) {

		Intent intent = new Intent(activity, UserPhotoListActivity.class);
		
		// the photo list travels as the single element of a wrapper list
		ArrayList tempList = new ArrayList();
		tempList.add(activity.photos);

		// UserPhotoListActivity reads this back with getParcelableArrayListExtra("list").get(0),
		// so the wrapping here and the unwrapping there must match.
		intent.putParcelableArrayListExtra("list", tempList);
		intent.putExtra("uid", activity.uid);
		
		activity.startActivity(intent);
	}
}
