/*
 * Opens NewFriendsActivity with no extras when the new-friends row in FriendsFragment is tapped.
 */
package com.belrovex.ochat.ui;

import android.content.Intent;
import android.view.View;

import com.belrovex.ochat.activities.NewFriendsActivity;

final class NewFriendsClickListener implements View.OnClickListener {

	final FriendsFragment fragment;

	NewFriendsClickListener(FriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.fragment.getActivity(), NewFriendsActivity.class);
		this.fragment.startActivity(intent);
	}
}
