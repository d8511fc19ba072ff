/*
 * Loads the Rsp_GetRoomGroupList reply into RoomListActivity. Every result hides the loading view.
 * A parsed reply appends each GroupInfo to the activity's rooms list and then refreshes the
 * adapter once. A nonzero errorCode, a transport error or a timeout shows a toast with the server
 * code, -100 or -101, and a parse failure shows -102.
 */
package com.belrovex.ochat.activities;

import android.view.View;

import java.util.Iterator;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

final class RoomListCallback extends NetCallback {
	final RoomListActivity activity;

	RoomListCallback(RoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		// The loading view is hidden before any result is handled.
		this.activity.loadingView.setVisibility(View.GONE);
		OutgoingRequest request = (OutgoingRequest)response;
		if(request.errorCode != 0){
                CommonUtils.showErrorToast(this.activity, request.errorCode);
        }else if ((request.body != null) && (request.body.length != 0))
        {
            try
            {
                // Parsing runs before any entry is added, so a malformed body leaves rooms
                // unchanged and the adapter is not notified.
                OChatProto.Rsp_GetRoomGroupList rsp = OChatProto.Rsp_GetRoomGroupList.parseFrom(request.body);
                Iterator roomIterator = rsp.getGroupListList().iterator();
                for (;;)
                {
                    if (!roomIterator.hasNext())
                    {
                        this.activity.adapter.notifyDataSetChanged();
                        break;
                    }
                    // Entries are appended to earlier contents, not swapped in, and an empty or
                    // missing body adds nothing and shows no toast.
                    this.activity.rooms.add((OChatProto.GroupInfo)roomIterator.next());
                }
            }
            catch (Exception e)
            {
        		Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
        		CommonUtils.showErrorToast(this.activity, -102);	        
            }
        }
	}

	@Override
	public final void onError(int code) {
        CommonUtils.showErrorToast(this.activity, -100);
        this.activity.loadingView.setVisibility(View.GONE);
	}

	@Override
	public final void onTimeout() {
        CommonUtils.showErrorToast(this.activity, -101);
        this.activity.loadingView.setVisibility(View.GONE);
	}
}
