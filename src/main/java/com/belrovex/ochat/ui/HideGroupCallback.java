/*
 * Shows a toast only on failure: a nonzero server code as is, network errors as -100 and timeouts
 * as -101. Success shows nothing.
 */
package com.belrovex.ochat.ui;

import com.belrovex.ochat.share.CommonUtils;

final class HideGroupCallback extends cn.net.client.NetworkClient.NetCallback {

	final GroupsFragment fragment;

	HideGroupCallback(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	// response received
	@Override
	public final void onResponse(cn.net.packet.IncomingResponse response) {
		cn.net.packet.OutgoingRequest req = (cn.net.packet.OutgoingRequest)response;
		if (req.errorCode != 0) {
			CommonUtils.showErrorToast(fragment.getActivity(), req.errorCode);
		}
	}

	// network error
	@Override
	public final void onError(int code) {
		CommonUtils.showErrorToast(fragment.getActivity(), -100);
	}

	// timeout
	@Override
	public final void onTimeout() {
		CommonUtils.showErrorToast(fragment.getActivity(), -101);
	}
}
