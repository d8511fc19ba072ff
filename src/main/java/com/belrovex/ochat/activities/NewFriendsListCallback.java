/*
 * Appends pages of FriendApply entries to NewFriendsActivity and reports each load through
 * finishLoadMore. A parsed page is added to the end of friendApplies, lastApplyId moves to the
 * last entry's id, and the adapter is refreshed. Server errors, parse failures, transport errors
 * and timeouts show a toast and report -1 without touching the list.
 */
package com.belrovex.ochat.activities;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

final class NewFriendsListCallback extends NetCallback {
	final NewFriendsActivity activity;

	NewFriendsListCallback(NewFriendsActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		//update adapter and loaded count
		OutgoingRequest responseRequest = (OutgoingRequest) response;
		if (responseRequest.errorCode != 0){
			CommonUtils.showErrorToast(activity, responseRequest.errorCode);
			// -1 passed to finishLoadMore marks a failed load, while 0 marks an empty page.
			this.activity.finishLoadMore(-1);
		}
		else if ((responseRequest.body == null)
				|| (responseRequest.body.length == 0)){
			// An empty body adds nothing but still refreshes the adapter before reporting 0.
			this.activity.adapter.notifyDataSetChanged();
			this.activity.finishLoadMore(0);
		}
		else
			try {
				OChatProto.Rsp_GetFriendApplyList rsp= OChatProto.Rsp_GetFriendApplyList
						.parseFrom(responseRequest.body);
				for(OChatProto.FriendApply apply:rsp.getFriendApplyListList()){
					this.activity.friendApplies.add(apply);
					// Overwritten for each entry, so after the loop it holds the id of the page's
					// last apply; a parsed page with no entries leaves it unchanged.
					this.activity.lastApplyId = apply.getId();
				}
				this.activity.adapter.notifyDataSetChanged();
				// The count is that of this page, not the total held in friendApplies.
				this.activity.finishLoadMore(rsp.getFriendApplyListCount());
			} catch (Exception e) {
				Logger.logError("e: " + e + ", trackback: "
						+ CommonUtils.stackTraceToString(e));
				CommonUtils.showErrorToast(this.activity, -102);
				this.activity.finishLoadMore(-1);
			}
	}

	@Override
	public final void onError(int code) {
		CommonUtils.showErrorToast(this.activity, -100);
		this.activity.finishLoadMore(-1);
	}

	@Override
	public final void onTimeout() {
		CommonUtils.showErrorToast(this.activity, -101);
		this.activity.finishLoadMore(-1);
	}
}
