/*
 * List listener whose b() requests more friend applies through the activity, while a() does
 * nothing.
 */
package com.belrovex.ochat.activities;

import me.maxwin.view.XListView;

final class NewFriendsLoadMoreListener implements XListView.a_2 {
	final NewFriendsActivity activity;

	NewFriendsLoadMoreListener(NewFriendsActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void a() {
		// nothing
	}

	@Override
	public final void b() {
		// load more
		this.activity.loadFriendApplies();
	}
}
