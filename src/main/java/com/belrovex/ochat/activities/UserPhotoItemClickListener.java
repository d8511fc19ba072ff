/*
 * Opens UserPhotoActivity for a tapped item, passing the activity's photos under "list", its uid,
 * and the tapped position unchanged.
 */
package com.belrovex.ochat.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class UserPhotoItemClickListener implements AdapterView.OnItemClickListener {
	final UserPhotoListActivity activity;

	UserPhotoItemClickListener(UserPhotoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		//start UserPhotoActivity
		final Intent intent = new Intent(this.activity, UserPhotoActivity.class);
		// The photos object becomes the single element of a new list, and that list is what goes
		// into the parcelable extra.
		final ArrayList list = new ArrayList();
		list.add(this.activity.photos);
		intent.putParcelableArrayListExtra("list", list);
		intent.putExtra("uid", this.activity.uid);
		intent.putExtra("position", position);
		this.activity.startActivity(intent);
	}
}
