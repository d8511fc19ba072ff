/*
 * Swaps the main screen's body fragment when a tab radio button is checked. Each of the four tab
 * ids creates a new fragment instance, stores it in the activity's currentFragment and replaces
 * the llBody container with it in a fade transaction.
 */
package com.belrovex.ochat.activities;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.belrovex.ochat.R;
import com.belrovex.ochat.share.Logger;
import com.belrovex.ochat.ui.FriendsFragment;
import com.belrovex.ochat.ui.GroupsFragment;
import com.belrovex.ochat.ui.HallFragment;
import com.belrovex.ochat.ui.ProfileFragment;

final class MainTabCheckedListener implements
		RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	MainTabCheckedListener(MainActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group,
			int checkedId) {
		Logger.logDebug("i: " + checkedId);
		switch (checkedId) {
		case R.id.rbHall:
			this.activity.currentFragment = new HallFragment();
			break;
		case R.id.rbGroups:
			this.activity.currentFragment = new GroupsFragment();
			break;
		case R.id.rbFriends:
			this.activity.currentFragment = new FriendsFragment();
			break;
		case R.id.rbMe:
			this.activity.currentFragment = new ProfileFragment();
			break;
		}
		// An id outside the four cases leaves currentFragment as it was, so a previous fragment is
		// committed again, and nothing happens while it is still null.
		if (this.activity.currentFragment != null) {
			FragmentTransaction trans = this.activity
					.getSupportFragmentManager().beginTransaction();
			trans.replace(R.id.llBody,
					this.activity.currentFragment);
			trans
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			trans.commit();
			return;
		}
	}
}
