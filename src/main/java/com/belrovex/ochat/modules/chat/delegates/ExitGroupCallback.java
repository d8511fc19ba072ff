/*
 * Reacts to the reply for a request made on behalf of RoomChatModule. Every outcome first
 * dismisses the activity's registered dialog 2. On success it posts Event 1006 on the default
 * EventBus and then finishes the activity; any other outcome shows an error toast and leaves the
 * activity open.
 */
package com.belrovex.ochat.modules.chat.delegates;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.share.CommonUtils;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class ExitGroupCallback extends NetCallback {

    final RoomChatModule owner;

    ExitGroupCallback(RoomChatModule owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(IncomingResponse incomingResponse) {
        owner.activity.dismissRegisteredDialog(2);

        OutgoingRequest outgoingRequest = (OutgoingRequest) incomingResponse;
        // Only errorCode 0 counts as success, and a nonzero server code is passed to the toast
        // unchanged.
        if (outgoingRequest.errorCode != 0) {
            CommonUtils.showErrorToast(owner.activity, outgoingRequest.errorCode);
        } else {
            // The event is posted before finish() is called on the activity.
            de.greenrobot.event.EventBus.getDefault().post(new Event(1006));
            owner.activity.finish();
        }
    }

    @Override
    public final void onError(int code) {
        owner.activity.dismissRegisteredDialog(2);

        // Failures use the fixed code -100 and timeouts -101 instead of a server code, and the
        // code argument is ignored.
        CommonUtils.showErrorToast(owner.activity, -100);
    }

    @Override
    public final void onTimeout() {
        owner.activity.dismissRegisteredDialog(2);

        CommonUtils.showErrorToast(owner.activity, -101);
    }
}
