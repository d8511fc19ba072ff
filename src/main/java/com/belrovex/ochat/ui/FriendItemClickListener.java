/*
 * Opens UserProfileActivity for the tapped row. It looks up the FriendInfo in friendAdapter by
 * position and passes its id as the "uid" extra.
 */
package com.belrovex.ochat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrovex.ochat.activities.UserProfileActivity;
import com.belrovex.ochat.modules.friend.FriendInfo;

final class FriendItemClickListener implements AdapterView.OnItemClickListener {

	final FriendsFragment fragment;

	FriendItemClickListener(FriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FriendInfo friendInfo = (FriendInfo)fragment.friendAdapter.getItem(position);
		Intent intent = new Intent(fragment.getActivity(), UserProfileActivity.class);
		intent.putExtra("uid", friendInfo.getId());
		fragment.startActivity(intent);
	}
}
