/*
 * Reloads the owner's user list from a reply. Every outcome first stops the owner's refresh
 * indicator. A successful reply replaces owner.users with the entries parsed from
 * Rsp_GetGroupUserList and notifies userAdapter. Server errors, transport failures and timeouts
 * only show a toast and leave the list as it was.
 */
package com.belrovex.ochat.modules.chat.delegates;

import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import java.util.List;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class UserListCallback extends NetCallback {

	final RoomChatModule owner;

	UserListCallback(RoomChatModule owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(IncomingResponse incomingResponse) {
		owner.stopRefresh();

		OutgoingRequest outgoingRequest = (OutgoingRequest) incomingResponse;
		if (outgoingRequest.errorCode != 0) {
			CommonUtils.showErrorToast(owner.activity, outgoingRequest.errorCode);
		} else {
			// The list is cleared before parsing, so an empty body or a parse failure leaves the
			// adapter with no users rather than the old ones.
			owner.users.clear();
			if (outgoingRequest.body != null && outgoingRequest.body.length != 0) {
				try {
					OChatProto.Rsp_GetGroupUserList rsp = OChatProto.Rsp_GetGroupUserList.parseFrom(outgoingRequest.body);
					List<OChatProto.UserForChat> users = rsp.getUserListList();
					for (OChatProto.UserForChat user : users) {
						owner.users.add(user);
					}
					owner.userAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Logger.logError("e: " + e + ", trackback: " + CommonUtils.stackTraceToString(e));
					// Each branch after the clear calls notifyDataSetChanged, so the adapter
					// always matches the emptied or refilled list.
					CommonUtils.showErrorToast(owner.activity, -102);
					owner.userAdapter.notifyDataSetChanged();
				}
			} else {
				owner.userAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onError(int code) {
		owner.stopRefresh();

		CommonUtils.showErrorToast(owner.activity, -100);
	}

	@Override
	public final void onTimeout() {
		owner.stopRefresh();

		CommonUtils.showErrorToast(owner.activity, -101);
	}
}
