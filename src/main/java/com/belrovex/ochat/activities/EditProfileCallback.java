package com.belrovex.ochat.activities;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

/**
 * Handles the set-profile response. The loading state is cleared first on every path so the
 * spinner never stays on.
 */
final class EditProfileCallback extends NetCallback {
	final EditProfileActivity activity;

	EditProfileCallback(EditProfileActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onResponse(IncomingResponse response) {
		// stop loading progress
		// if response.errorCode != 0
		// show error msg toast
		// else
		// parse response
		// update and save nickName,portrait and gender
		// send the profile event + end Activity
		activity.dismissRegisteredDialog(0);
		OutgoingRequest responseRequest = (OutgoingRequest) response;
		// A server error code is shown as it is, while local failures use -100 (error), -101
		// (timeout) and -102 (parse).
		if (responseRequest.errorCode != 0) {
			CommonUtils.showErrorToast(activity, responseRequest.errorCode);
		} else {
			try {
				OChatProto.Rsp_SetProfile rsp = OChatProto.Rsp_SetProfile
						.parseFrom(responseRequest.body);
				AppGlobals.userProfile.nick = rsp.getNick();
				AppGlobals.userProfile.gender = rsp.getGender();
				AppGlobals.userProfile.portrait = rsp.getPortrait();
				// Event 1002 is posted before finish, so listeners refresh the profile while the
				// activity is still alive.
				Event event = new Event(1002);
				de.greenrobot.event.EventBus.getDefault().post(event);
				activity.finish();
			} catch (Throwable e) {
				Logger.logError("e: " + e + ", traceback: "
						+ CommonUtils.stackTraceToString(e));
				CommonUtils.showErrorToast(activity, -102);
			}
		}
	}

	@Override
	public final void onError(int code) {
		// stop loading progress
		// show error toast
		activity.dismissRegisteredDialog(0);
		CommonUtils.showErrorToast(activity, -100);
	}

	@Override
	public final void onTimeout() {
		// stop loading progress
		// show error toast
		activity.dismissRegisteredDialog(0);
		CommonUtils.showErrorToast(activity, -101);
	}
}
