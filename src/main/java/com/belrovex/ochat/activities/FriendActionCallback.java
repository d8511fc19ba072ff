package com.belrovex.ochat.activities;

import android.view.View;

import com.belrovex.ochat.R;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.share.CommonUtils;

import cn.network.client.NetworkClient;
import cn.network.packet.IncomingResponse;
import cn.network.packet.OutgoingRequest;

/**
 * Handles the result of a friend request or delete, chosen by the adding flag.
 */
final class FriendActionCallback extends NetworkClient.NetCallback {

	final UserProfileActivity activity;
	
	final boolean adding;

	FriendActionCallback(UserProfileActivity act, boolean add) {
		
		activity = act;
		adding = add;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		
		activity.dismissRegisteredDialog(0);
		
		OutgoingRequest req = (OutgoingRequest)response;
		
		if(req.ret != 0) {
			
			CommonUtils.showErrorToast(activity, req.ret);
		
		} else {
			
			if(adding) {
				
				// Applying only sends a request, so buttons stay as they are.
				de.keyboardsurfer.a.a.a.b_2.a(activity, activity.getString(R.string.apply_friend_succ_txt), de.keyboardsurfer.a.a.a.g.c).b();
				
			} else {
				
				// After deletion the buttons return to the non-friend state.
				activity.addFriendButton.setVisibility(View.VISIBLE);
				activity.delFriendButton.setVisibility(View.GONE);
				activity.sendMsgButton.setVisibility(View.GONE);
				
				de.keyboardsurfer.a.a.a.b_2.a(activity, activity.getString(R.string.del_friend_succ_txt), de.keyboardsurfer.a.a.a.g.c).b();
				
				// friend removed
				Event event = new Event(931);
				event.extras.put("uid", activity.uid);
				de.a.a.c.a().c(event);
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
