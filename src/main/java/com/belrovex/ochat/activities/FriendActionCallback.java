/*
 * Handles the server's reply to a friend request or a friend deletion sent by
 * UserProfileActivity.requestFriendAction, with adding telling which one was sent. Every outcome
 * dismisses dialog 0, and failures map to toasts as in the other callbacks: the server code, -100
 * on a network error, -101 on a timeout. On success, adding only shows a notice. A deletion also
 * swaps the buttons to the not-friend layout and posts event 931 carrying the uid, so other
 * subscribers can drop the friend.
 */
package com.belrovex.ochat.activities;

import android.view.View;

import com.belrovex.ochat.R;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.share.CommonUtils;

import cn.net.client.NetworkClient;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class FriendActionCallback extends NetworkClient.NetCallback {

	final UserProfileActivity activity;
	
	/**
	 * True for a friend request (command 701) and false for a deletion (command 703); it must
	 * match the action that was actually sent.
	 */
	final boolean adding;

	FriendActionCallback(UserProfileActivity act, boolean add) {
		
		activity = act;
		adding = add;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		
		activity.dismissRegisteredDialog(0);
		
		OutgoingRequest req = (OutgoingRequest)response;
		
		if(req.errorCode != 0) {
			
			CommonUtils.showErrorToast(activity, req.errorCode);
		
		} else {
			
			if(adding) {
				
				de.keyboardsurfer.android.widget.crouton.Crouton.makeText(activity, activity.getString(R.string.apply_friend_succ_txt), de.keyboardsurfer.android.widget.crouton.Style.INFO).show();
				
			} else {
				
				// After a deletion only the add button remains, which is the same layout
				// ProfileResponseCallback uses for a non-friend.
				activity.addFriendButton.setVisibility(View.VISIBLE);
				activity.delFriendButton.setVisibility(View.GONE);
				activity.sendMsgButton.setVisibility(View.GONE);
				
				de.keyboardsurfer.android.widget.crouton.Crouton.makeText(activity, activity.getString(R.string.del_friend_succ_txt), de.keyboardsurfer.android.widget.crouton.Style.INFO).show();
				
				// friend removed
				Event event = new Event(931);
				event.extras.put("uid", activity.uid);
				de.greenrobot.event.EventBus.getDefault().post(event);
			}
		}
	}

	@Override
	public final void onError(int errCode) {
		
		CommonUtils.showErrorToast(activity, -100);
		activity.dismissRegisteredDialog(0);
	}

	@Override
	public final void onTimeout() {
		
		CommonUtils.showErrorToast(activity, -101);
    	activity.dismissRegisteredDialog(0);
	}
}
