/*
 * Refreshes the shared recent group list and reports the result on the EventBus. The Event given
 * at construction is posted on every path, with "ret" holding the outcome: the server errorCode
 * when nonzero, 0 for success or an empty body, and -102, -100 or -101 for a parse failure, a
 * transport error or a timeout. Each nonzero result also shows the matching error toast.
 */
package com.belrovex.ochat.activities;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

final class MainRecentGroupCallback extends NetCallback {
	final MainActivity activity;
	final Event event;

	MainRecentGroupCallback(MainActivity activity, Event event_) {
		this.activity = activity;
		this.event = event_;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		OutgoingRequest responseRequest = (OutgoingRequest) response;
		if (responseRequest.errorCode != 0) {
			CommonUtils.showErrorToast(activity, responseRequest.errorCode);
			event.extras.put("ret", responseRequest.errorCode);
			de.greenrobot.event.EventBus.getDefault().post(event);
		} else {
			// The list is cleared only once errorCode is 0 and before the body is checked. An
			// empty body or a failed parse therefore leaves it empty, while a server error keeps
			// the old list.
			AppGlobals.groupList.clearGroupList();
			if ((responseRequest.body == null)
					|| (responseRequest.body.length == 0)) {
				event.extras.put("ret", 0);

				de.greenrobot.event.EventBus.getDefault().post(event);
				return;
			}
			try {
				OChatProto.Rsp_GetRecentGroupList rsp = OChatProto.Rsp_GetRecentGroupList
						.parseFrom(responseRequest.body);
				AppGlobals.groupList.saveGroupList(rsp.getGroupListList());
				event.extras.put("ret", 0);

				de.greenrobot.event.EventBus.getDefault().post(event);
			} catch (Exception e) {
				Logger.logError("e: " + e + ", trackback: "
						+ CommonUtils.stackTraceToString(e));
				CommonUtils.showErrorToast(activity, -102);
				event.extras.put("ret", -102);
				de.greenrobot.event.EventBus.getDefault().post(event);
			}
		}
	}

	@Override
	public final void onError(int code) {
		CommonUtils.showErrorToast(this.activity, -100);
		event.extras.put("ret", -100);
		de.greenrobot.event.EventBus.getDefault().post(event);
	}

	@Override
	public final void onTimeout() {
		CommonUtils.showErrorToast(this.activity, -101);
		event.extras.put("ret", -101);
		de.greenrobot.event.EventBus.getDefault().post(event);
	}
}
