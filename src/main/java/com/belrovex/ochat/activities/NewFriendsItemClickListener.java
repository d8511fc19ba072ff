/*
 * Opens UserProfileActivity for the other user of a tapped FriendApply, passing that user's id as
 * "uid". The adapter is read at position minus one, so position 1 reads item 0.
 */
package com.belrovex.ochat.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrovex.ochat.proto.OChatProto;

final class NewFriendsItemClickListener implements AdapterView.OnItemClickListener {
	final NewFriendsActivity activity;

	NewFriendsItemClickListener(NewFriendsActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		//start UserProfileActivity
		final OChatProto.FriendApply apply = (OChatProto.FriendApply) this.activity.adapter.getItem(position - 1);
		final Intent intent = new Intent(this.activity, UserProfileActivity.class);
		intent.putExtra("uid", apply.getOther().getId());
		this.activity.startActivity(intent);
	}
}
