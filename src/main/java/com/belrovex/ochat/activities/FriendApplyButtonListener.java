/*
 * Button listener bound to one FriendApply at construction; a click hands that apply to
 * acceptFriendApply on the activity that owns the adapter.
 */
package com.belrovex.ochat.activities;

import android.view.View;

import com.belrovex.ochat.proto.OChatProto;

final class FriendApplyButtonListener implements View.OnClickListener {
	final NewFriendsActivity.FriendApplyAdapter owner;
	final OChatProto.FriendApply apply;

	FriendApplyButtonListener(NewFriendsActivity.FriendApplyAdapter owner, final OChatProto.FriendApply apply_) {
		this.owner = owner;
		this.apply = apply_;
	}

	@Override
	public final void onClick(View view) {
		this.owner.activity.acceptFriendApply(this.apply);
	}
}
