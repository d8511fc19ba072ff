/*
 * Starts the join for a tapped room. It shows registered dialog 1, sends a Req_JoinGroup carrying
 * the group id as command 106, and leaves the reply to a JoinGroupCallback that holds the same
 * GroupInfo for building the chat intent.
 */
package com.belrovex.ochat.activities;

import android.view.View;
import android.widget.AdapterView;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.proto.OChatProto;

final class RoomListItemClickListener implements AdapterView.OnItemClickListener {
	final RoomListActivity activity;

	RoomListItemClickListener(RoomListActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read from the AdapterView itself with the position used unchanged.
		final OChatProto.GroupInfo info = (OChatProto.GroupInfo) parent.getItemAtPosition(position);
		//send join group request
        activity.showRegisteredDialog(1);
        
        OChatProto.Req_JoinGroup.Builder builder = OChatProto.Req_JoinGroup.newBuilder();
        builder.setGroupId(info.getId());
        
        final OutgoingRequest request = new OutgoingRequest();
        request.command = 106;
        request.body = builder.build().toByteArray();
        NetworkClient.getInstance().send(request, new JoinGroupCallback(activity, info), activity);
	}
}
