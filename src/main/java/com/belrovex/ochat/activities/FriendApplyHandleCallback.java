/*
 * Handles the reply about one FriendApply in NewFriendsActivity, and every outcome first dismisses
 * registered dialog 0. On errorCode 0 the matching list entry is replaced with a copy carrying the
 * new status, the adapter is refreshed and, for status 1, Event(930) with the other user's uid is
 * posted. Other codes, errors and timeouts show a toast.
 */
package com.belrovex.ochat.activities;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;

final class FriendApplyHandleCallback extends NetCallback {
	final NewFriendsActivity activity;
	final OChatProto.FriendApply apply;
	/**
	 * Set to 1 in the constructor; it picks the status written into the entry and whether the
	 * event is posted.
	 */
	final int status;

	FriendApplyHandleCallback(NewFriendsActivity activity, final OChatProto.FriendApply apply_) {
		this.activity = activity;
		this.apply = apply_;
		this.status = 1;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		// update view
		this.activity.dismissRegisteredDialog(0);
		OutgoingRequest responseRequest = (OutgoingRequest) response;
		if (responseRequest.errorCode == 0) {
			// Entries are matched by id, and the first match is replaced before the search stops.
			// With no match the list stays as it is, yet the adapter is still notified and the
			// event still posted.
			for (int i = 0; i < activity.friendApplies.size(); ++i) {
				if (activity.friendApplies.get(i).getId() == apply.getId()) {
					// The copy is built from the apply held by this callback, not from the list
					// entry, and replaces that entry wholesale.
					OChatProto.FriendApply.Builder builder = apply.toBuilder();
					if (status == 1) {
						builder.setStatus(1);
					} else {
						builder.setStatus(2);
					}
					activity.friendApplies.set(i, builder.build());
					break;
				}
			}
			activity.adapter.notifyDataSetChanged();
			if (status == 1) {
				final Event event = new Event(930);
				event.extras.put("uid",
						apply.getOther().getId());
				de.greenrobot.event.EventBus.getDefault().post(event);
			}
		} else {
			CommonUtils.showErrorToast(activity, responseRequest.errorCode);
		}
	}

	@Override
	public final void onError(int code) {
		// show error msg and reset view
		this.activity.dismissRegisteredDialog(0);
		CommonUtils.showErrorToast(activity, -100);
	}

	@Override
	public final void onTimeout() {
		// show error msg and reset view
		this.activity.dismissRegisteredDialog(0);
		CommonUtils.showErrorToast(activity, -101);
	}
}
