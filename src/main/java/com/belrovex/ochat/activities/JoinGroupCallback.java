/*
 * Handles the Rsp_JoinGroup reply for RoomListActivity. With errorCode 0 it dismisses registered
 * dialog 1, parses the body and opens ChatActivity with the held group's name, id and type plus
 * the reply's getNewJoin value. A nonzero code, a transport error or a timeout only shows a toast,
 * and a parse failure shows -102.
 */
package com.belrovex.ochat.activities;

import android.content.Intent;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

final class JoinGroupCallback extends NetCallback {
	final RoomListActivity activity;
	/**
	 * The tapped group; its fields, not the reply's, fill the chat intent.
	 */
	final OChatProto.GroupInfo info;

	JoinGroupCallback(RoomListActivity activity, final OChatProto.GroupInfo  groupInfo) {
		this.activity = activity;
		this.info = groupInfo ;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		OutgoingRequest request = (OutgoingRequest) response;
		if (request.errorCode != 0) {
			CommonUtils.showErrorToast(activity, request.errorCode);
		} else {
			// dismissRegisteredDialog(1) is called before parsing, so it also runs when parsing fails.
			activity.dismissRegisteredDialog(1);
			try {
				OChatProto.Rsp_JoinGroup rsp = OChatProto.Rsp_JoinGroup
						.parseFrom(request.body);
				final Intent intent;
				//fill group fields and start ChatActivity
	    		intent = new Intent(this.activity, ChatActivity.class);
	    		intent.putExtra("group_name", info.getName());
	    		intent.putExtra("group_id", info.getId());
	    		intent.putExtra("group_type", info.getType());
	    		// This is the only extra that comes from the parsed reply.
	    		intent.putExtra("group_new_join", rsp.getNewJoin());
	    		activity.startActivity(intent);
			} catch (Exception e) {
				Logger.logError("e: " + e + ", trackback: "
						+ CommonUtils.stackTraceToString(e));
				CommonUtils.showErrorToast(activity, -102);
			}
		}
	}

	@Override
	public final void onError(int code) {
		CommonUtils.showErrorToast(activity, -100);
	}

	@Override
	public final void onTimeout() {
		CommonUtils.showErrorToast(activity, -101);
	}
}
