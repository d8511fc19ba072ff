/*
 * Fills FindLoveActivity's strangers list from an Rsp_RecommendStrangers reply. Every outcome
 * first hides the progress view. A nonzero errorCode only shows a toast and keeps the list as it
 * was, an empty or missing body clears it, and a parsed body replaces its contents, with the
 * adapter notified afterwards. Transport errors and timeouts show toasts -100 and -101, and parse
 * failures show -102.
 */
package com.belrovex.ochat.activities;

import java.util.Iterator;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

final class FindLoveCallback extends NetCallback {
	final FindLoveActivity activity;

	FindLoveCallback(FindLoveActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		this.activity.hideProgress();
		OutgoingRequest responseRequest = (OutgoingRequest) response;
		if (responseRequest.errorCode != 0)
			CommonUtils.showErrorToast(this.activity, responseRequest.errorCode);
		else {
			// A null or zero-length body counts as no strangers, so the list is emptied rather
			// than kept.
			if ((responseRequest.body == null)
					|| (responseRequest.body.length == 0)) {
				this.activity.strangers.clear();
				this.activity.adapter.notifyDataSetChanged();
				return;
			}
			try {
				// The list is cleared before parsing, so a parse failure leaves it empty.
				this.activity.strangers.clear();
				Iterator strangerIterator = OChatProto.Rsp_RecommendStrangers
						.parseFrom(responseRequest.body).getStrangerListList()
						.iterator();
				// The loop ends only when the iterator is exhausted, and the adapter is then told
				// once, not once per added item.
				while (true) {
					if (!strangerIterator.hasNext()) {
						this.activity.adapter.notifyDataSetChanged();
						return;
					}
					this.activity.strangers
							.add((OChatProto.UserForChat) strangerIterator.next());
				}
			} catch (Exception e) {
				Logger.logError("e: " + e + ", trackback: "
						+ CommonUtils.stackTraceToString(e));
				CommonUtils.showErrorToast(this.activity, -102);
				this.activity.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onError(int code) {
		this.activity.hideProgress();
		CommonUtils.showErrorToast(this.activity, -100);
	}

	@Override
	public final void onTimeout() {
		this.activity.hideProgress();
		CommonUtils.showErrorToast(this.activity, -101);
	}
}
