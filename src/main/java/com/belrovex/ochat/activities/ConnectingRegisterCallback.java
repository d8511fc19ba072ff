/*
 * Handles the Rsp_Reg reply for ConnectingActivity. A zero errorCode leads to parsing the body,
 * copying the user fields and group list into the shared AppGlobals state, and posting Event(5) on
 * the default EventBus. A nonzero code, a parse or copy failure, a transport error or a timeout
 * all end in the activity's showRetryDialog instead.
 */
package com.belrovex.ochat.activities;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.Logger;

final class ConnectingRegisterCallback extends NetCallback {
	final ConnectingActivity activity;
	
	ConnectingRegisterCallback(ConnectingActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		//we receive a response, check if there is any error.
		//parse all data and store to AppGlobal object
		//send the register event to the event bus
		Logger.logDebug("recv: " + response);
		OutgoingRequest responseRequest = (OutgoingRequest)response;
		// Only errorCode 0 counts as success; any other value goes straight to the retry dialog
		// without reading the body.
		if(responseRequest.errorCode == 0)
		{
			try{
			OChatProto.Rsp_Reg rsp = OChatProto.Rsp_Reg.parseFrom(responseRequest.body);
			// Fields are written one by one, so an exception partway through leaves the earlier
			// ones already updated when the retry dialog shows.
			AppGlobals.userProfile.uid = rsp.getUid();
			AppGlobals.userProfile.password = rsp.getPassword();
			AppGlobals.userProfile.nick = rsp.getNick();
			AppGlobals.userProfile.gender = rsp.getGender();
			AppGlobals.userProfile.portrait = rsp.getPortrait();
			AppGlobals.userProfile.redPoints.friendApply = rsp.getRedPoints().getFriendApply();
			AppGlobals.userProfile.controlFlags = rsp.getControlFlags();
			AppGlobals.userProfile.fresh = rsp.getFresh();
			AppGlobals.groupList.saveGroupList(rsp.getGroupListList());
			Logger.logDebug("user: " + AppGlobals.userProfile);
			// Posted only after every field and the group list are stored, so subscribers never
			// see this event after a failed parse.
			Event event = new Event(5);
			de.greenrobot.event.EventBus.getDefault().post(event);
			}catch(Exception e){
				Logger.logError("parse fail: " + e);
				this.activity.showRetryDialog();
			}
			
		}
		else
		{
			this.activity.showRetryDialog();
		}
	}

	@Override
	public final void onError(int code) {
		Logger.logError("onError: " + code);
		this.activity.showRetryDialog();
	}

	@Override
	public final void onTimeout() {
		Logger.logError("onTimeout");
		this.activity.showRetryDialog();
	}

}
