package com.belrovex.ochat.modules.chat.delegates;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.share.CommonUtils;

import cn.network.client.NetworkClient.NetCallback;
import cn.network.message.IncomingResponse;
import cn.network.message.OutgoingRequest;

/**
 * Network callback for leaving a group; every outcome first dismisses dialog 2.
 */
final class ExitGroupCallback extends NetCallback {

    final GroupMembersScreen owner;

    ExitGroupCallback(GroupMembersScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(IncomingResponse incomingResponse) {
        owner.activity.hideDialog(2);

        OutgoingRequest outgoingRequest = (OutgoingRequest) incomingResponse;
        if (outgoingRequest.ret != 0) {
            CommonUtils.showErrorToast(owner.activity, outgoingRequest.ret);
        } else {
            // Event 1006 is posted before finish() so listeners hear of the exit while this screen
            // is still alive.
            de.a.a.c.a().c(new Event(1006));
            owner.activity.finish();
        }
    }

    @Override
    public final void onError(int arg) {
        owner.activity.hideDialog(2);

        CommonUtils.showErrorToast(owner.activity, -100);
    }

    @Override
    public final void onCancel() {
        owner.activity.hideDialog(2);

        CommonUtils.showErrorToast(owner.activity, -101);
    }
}
