/*
 * Network callback for the request MatchCancelListener sends when the waiting dialog is cancelled.
 * Only failures are reported: a nonzero errorCode becomes an error toast, and a transport error or
 * timeout toasts -100 or -101. Success is silent because the local state was already reset before
 * sending.
 */
package com.belrovex.ochat.modules.chat.delegates;

import com.belrovex.ochat.share.CommonUtils;

import cn.net.client.NetworkClient.NetCallback;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

final class CancelMatchCallback extends NetCallback {

    final VoiceChatModule owner;

    CancelMatchCallback(VoiceChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(IncomingResponse payload) {
        OutgoingRequest rawReq = (OutgoingRequest) payload;
        if (rawReq.errorCode != 0) {
            CommonUtils.showErrorToast(owner.activity, rawReq.errorCode);
        }
    }

    @Override
    public void onError(int reason) {
        CommonUtils.showErrorToast(owner.activity, -100);
    }

    @Override
    public void onTimeout() {
        CommonUtils.showErrorToast(owner.activity, -101);
    }

}
