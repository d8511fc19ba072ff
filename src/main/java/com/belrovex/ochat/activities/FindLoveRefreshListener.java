/*
 * List listener whose a() reloads strangers through the activity and whose b() does nothing.
 */
package com.belrovex.ochat.activities;

import me.maxwin.view.XListView;

final class FindLoveRefreshListener implements XListView.a_2 {
	final FindLoveActivity activity;
	
	FindLoveRefreshListener(FindLoveActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void a() {
		// load stranger list
		this.activity.loadStrangers();
	}

	@Override
	public final void b() {
		// nothing
	}
}
