/*
 * Handles the server's reply to the couple-group request sent from the profile screen, and opens
 * the chat screen for the returned group. A response first dismisses processing dialog 0. A
 * nonzero errorCode is shown as an error toast with that code, and a body that fails to parse
 * shows -102. A network error shows -100 and a timeout shows -101, each followed by dismissing the
 * dialog.
 */
package com.belrovex.ochat.activities;

import android.content.Intent;

import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import cn.net.client.NetworkClient;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class CoupleGroupCallback extends NetworkClient.NetCallback {

	final UserProfileActivity activity;

	CoupleGroupCallback(UserProfileActivity act) {
		
		activity = act;
	}

	@Override
	public final void onResponse(IncomingResponse response) {

		activity.dismissRegisteredDialog(0);
		
		// The reply is read through OutgoingRequest's errorCode and body fields, so the cast must
		// hold for every response routed here.
		OutgoingRequest req = (OutgoingRequest)response;
		
		if(req.errorCode != 0) {
			
			CommonUtils.showErrorToast(activity, req.errorCode);
		
		} else {
			
			try {
				
				OChatProto.Rsp_GetOrCreateCoupleGroup result = OChatProto.Rsp_GetOrCreateCoupleGroup.parseFrom(req.body);
				
				// The group's id, type and name go to ChatActivity as extras, and the profile
				// activity stays underneath it.
				Intent intent = new Intent(activity, ChatActivity.class);
				intent.putExtra("group_id", result.getGroupInfo().getId());
				intent.putExtra("group_type", result.getGroupInfo().getType());
				intent.putExtra("group_name", result.getGroupInfo().getName());
				
				activity.startActivity(intent);
				
			} catch (Throwable e) {
				
				Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
				CommonUtils.showErrorToast(activity, -102);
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
